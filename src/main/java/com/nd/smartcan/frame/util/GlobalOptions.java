package com.nd.smartcan.frame.util;

import com.nd.smartcan.commons.util.logger.Logger;

import java.io.InputStream;
import java.util.Properties;

/**
 * Framework options (such as "enable_dns_converter"), read from the asset
 * maf_global_options.properties.
 */
public final class GlobalOptions {

    private static final String ASSET_NAME = "maf_global_options.properties";
    private static final Properties sOptions = new Properties();

    private GlobalOptions() {
    }

    /**
     * Loads the options of the asset; a missing asset leaves them as they are.
     */
    public static void loadGlobalConfig() {
        try (InputStream in = AppContextUtils.getContext().getAssets().open(ASSET_NAME)) {
            synchronized (sOptions) {
                sOptions.load(in);
            }
        } catch (Exception e) {
            Logger.i(GlobalOptions.class, "no global options: " + e.getMessage());
        }
    }

    public static String getConfig(String key) {
        synchronized (sOptions) {
            return sOptions.getProperty(key);
        }
    }
}
