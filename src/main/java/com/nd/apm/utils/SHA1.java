/*
 * Hex-encodes the SHA-1 digest of a string.
 */
package com.nd.apm.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 digests.
 */
public final class SHA1 {
    private SHA1() {
    }

    /**
     * The SHA-1 of the UTF-8 bytes of text, as 40 lower-case hex digits.
     */
    public static String encode(String text) {
        try {
            // A null text throws NullPointerException here.
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // b & 0xff makes the byte unsigned so that %02x prints two digits: byte -1 becomes
                // ff, not ffffffff.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-1, so this is not expected to occur.
            throw new IllegalStateException(e);
        }
    }
}
