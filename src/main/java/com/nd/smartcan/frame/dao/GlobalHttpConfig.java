package com.nd.smartcan.frame.dao;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.util.AppContextUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Arguments that fill ${name} placeholders of every DAO url, read from the asset
 * maf_global_http.properties.
 */
public final class GlobalHttpConfig {

    static final String ASSET_NAME = "maf_global_http.properties";
    private static final Map<String, Object> sArguments = new ConcurrentHashMap<>();

    private GlobalHttpConfig() {
    }

    /**
     * Loads the arguments of the asset; a missing asset leaves them as they are.
     */
    public static void loadGlobalConfig() {
        Properties properties = new Properties();
        try (InputStream in = AppContextUtils.getContext().getAssets().open(ASSET_NAME)) {
            properties.load(in);
        } catch (Exception e) {
            Logger.i(GlobalHttpConfig.class, "no global http config: " + e.getMessage());
            return;
        }
        for (String name : properties.stringPropertyNames()) {
            sArguments.put(name, properties.getProperty(name));
        }
    }

    public static List<String> getKeys() {
        return new ArrayList<>(sArguments.keySet());
    }

    public static Object getArgument(String key) {
        return key == null ? null : sArguments.get(key);
    }
}
