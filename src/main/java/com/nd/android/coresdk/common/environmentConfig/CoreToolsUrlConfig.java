/*
 * Lazily reads APP_MENU_URL from the coresdk config into a static cache and uses a built-in
 * address when the setting is empty; once set, the cache is returned without rereading.
 */
package com.nd.android.coresdk.common.environmentConfig;

import android.text.TextUtils;

public class CoreToolsUrlConfig {
    private static String coreToolsUrl;

    public static String getCoreToolsUrl() {
        if (TextUtils.isEmpty(coreToolsUrl)) {
            coreToolsUrl = IMConfigManager.getConfig("APP_MENU_URL");
            if (TextUtils.isEmpty(coreToolsUrl)) {
                coreToolsUrl = "https://im-tools.example/v0.1";
            }
        }

        return coreToolsUrl;
    }
}
