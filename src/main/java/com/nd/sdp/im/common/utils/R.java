package com.nd.sdp.im.common.utils;

/**
 * <p>Description: 字符串资源
 *
 */
public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }
        public static final int im_chat_network_unavailable = 0x7F11015D;
    }
}
