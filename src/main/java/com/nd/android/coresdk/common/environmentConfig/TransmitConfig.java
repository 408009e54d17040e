/*
 * Resolves the conversation file transfer address and the chat service name, each cached
 * statically after first use.
 */
package com.nd.android.coresdk.common.environmentConfig;

import android.text.TextUtils;

public class TransmitConfig {
    private static String transmitUrl;
    private static String serviceName;

    private static String defaultTransmitUrl = "https://im-conv-file.example/v0.2";
    private static String defaultServiceName = "im_conversation_file";

    static {
        String ttl = IMConfigManager.getConfig("IM_CONV_FILE_URL");
        if (!TextUtils.isEmpty(ttl)) {
            defaultTransmitUrl = ttl;
        }
        String sname = IMConfigManager.getConfig("IM_CHAT_SERVICE");
        if (!TextUtils.isEmpty(sname)) {
            defaultServiceName = sname;
        }
    }

    public static String getServiceName() {
        if (TextUtils.isEmpty(serviceName)) {
            serviceName = IMConfigManager.getConfig("IM_CHAT_SERVICE");
            if (TextUtils.isEmpty(serviceName)) {
                serviceName = defaultServiceName;
            }
        }

        return serviceName;
    }

    public static String getTransmitUrl() {
        if (TextUtils.isEmpty(transmitUrl)) {
            transmitUrl = IMConfigManager.getConfig("IM_CONV_FILE_URL");
            if (TextUtils.isEmpty(transmitUrl)) {
                transmitUrl = defaultTransmitUrl;
            }
        }

        return transmitUrl;
    }
}
