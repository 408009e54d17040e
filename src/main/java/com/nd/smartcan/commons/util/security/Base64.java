/*
 * Wraps android.util.Base64 with the NO_WRAP flag in both directions, so encoded strings contain
 * no line breaks.
 */
package com.nd.smartcan.commons.util.security;

/**
 * Base64 编解码（标准字母表，不换行）
 */
public final class Base64 {

    private Base64() {
    }

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String data) {
        return android.util.Base64.decode(data, android.util.Base64.NO_WRAP);
    }
}
