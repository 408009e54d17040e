/*
 * Lazily picks and caches the first AppConfigCreator after ServiceLoaderUtils finds and sorts the
 * implementations.
 */
package com.nd.sdp.im.saturn.spiimpl.config;

import com.nd.sdp.android.proxylayer.ServiceLoaderUtils;

import java.util.List;

/**
 * AppConfig提供Manager
 */

public class AppConfigManager {
    static AppConfigCreator appConfigCreator;

    public static AppConfigCreator getAppConfigCreator() {
        // If none is found, the field stays null and discovery runs again on the next call.
        if (appConfigCreator == null) {
            List<AppConfigCreator> lists = ServiceLoaderUtils.getFromServiceLoaderAndSort(AppConfigCreator.class);
            if (!lists.isEmpty()) {
                appConfigCreator = lists.get(0);
            }
        }
        return appConfigCreator;
    }


}
