/*
 * Supplies two core service addresses, each read once from its own config key, ENTITY_GROUP_URL or
 * IM_CORE_API, and then cached statically.
 */
package com.nd.android.coresdk.common.environmentConfig;

import android.text.TextUtils;

public class CoreUrlConfig {
    private static String coreUrl;
    private static String coreApiUrl;

    public static String getCoreUrl() {
        if (TextUtils.isEmpty(coreUrl)) {
            coreUrl = IMConfigManager.getConfig("ENTITY_GROUP_URL");
            if (TextUtils.isEmpty(coreUrl)) {
                coreUrl = "https://imcore.example/v0.2/api";
            }
        }

        return coreUrl;
    }

    public static String getCoreApiUrl() {
        if (TextUtils.isEmpty(coreApiUrl)) {
            // As in getCoreUrl, an empty setting falls back to the built-in address, and the cache
            // prevents later lookups.
            coreApiUrl = IMConfigManager.getConfig("IM_CORE_API");
            if (TextUtils.isEmpty(coreApiUrl)) {
                coreApiUrl = "https://imcoreapi.example/v1.0/api";
            }
        }

        return coreApiUrl;
    }
}
