/*
 * Answers config-proxy lookups from the AppConfig supplied through AppConfigManager. It returns
 * the caller's default when there is no creator, no config, or no entry for the name.
 */
package com.nd.sdp.im.saturn.spiimpl.config;

import com.nd.sdp.android.proxylayer.configProxy.IConfigProxy;

public class AppFactoryConfig implements IConfigProxy {

    @Override
    public int getPriority() {
        return 0;
    }

    /**
     * componentId is ignored and serviceName alone is the key, so getService and getProperty
     * resolve against the same map.
     */
    @Override
    public String getService(String componentId, String serviceName, String defaultValue) {
        AppConfigCreator appConfigCreator = AppConfigManager.getAppConfigCreator();
        if (appConfigCreator != null) {
            AppConfig appConfig = appConfigCreator.getAppConfig();
            // A key stored with a null value also falls back to defaultValue, because getProperty
            // returns null for it.
            if (appConfig != null && appConfig.getProperty(serviceName) != null) {
                return appConfig.getProperty(serviceName);
            }
        }
        return defaultValue;
    }

    @Override
    public String getProperty(String componentId, String name, String defaultValue) {
        AppConfigCreator appConfigCreator = AppConfigManager.getAppConfigCreator();
        if (appConfigCreator != null) {
            AppConfig appConfig = appConfigCreator.getAppConfig();
            // The config is fetched again on every call, so a config added or cleared in SaturnIM
            // shows up in the next lookup.
            if (appConfig != null && appConfig.getProperty(name) != null) {
                return appConfig.getProperty(name);
            }
        }
        return defaultValue;
    }
}
