/*
 * Reads properties and service names from external config files by delegating to one IConfigProxy
 * implementation, found once through the service loader when the class is first used. When none is
 * found, both lookups log an error and return the caller's default value.
 */
package com.nd.sdp.android.proxylayer.configProxy;

import com.nd.sdp.android.proxylayer.ServiceLoaderUtils;
import com.nd.sdp.android.proxylayer.logProxy.LogProxy;

import java.util.List;

/**
 * 获取外部配置文件的属性或服务
 */

public class ConfigProxy {

    private static final String TAG = "ConfigProxy";

    /**
     * Set only in the static block and never reassigned, so if it starts null it stays null and
     * every call falls back to the default.
     */
    private static IConfigProxy mConfigProxy;

    static {
        List<IConfigProxy> configProxies = ServiceLoaderUtils.getFromServiceLoaderAndSort(IConfigProxy.class);
        if (!configProxies.isEmpty()) {
            // Only the first entry of the sorted list is used; any others are ignored.
            mConfigProxy = configProxies.get(0);
        }
    }

    /**
     * 返回配置文件中的属性
     *
     * @param key          属性键
     * @param defaultValue 找不到属性返回的默认值
     * @return 返回结果
     */
    public static String getProperty(String propsFile, String key, String defaultValue) {
        if (mConfigProxy == null) {
            LogProxy.e(TAG, "can't found any implementation for IConfigProxy");
            return defaultValue;
        } else {
            return mConfigProxy.getProperty(propsFile, key, defaultValue);
        }
    }

    /**
     * 返回配置文件中的服务名
     *
     * @param key          属性键
     * @param defaultValue 找不到属性返回的默认值
     * @return 返回结果
     */
    public static String getService(String serviceFile, String key, String defaultValue) {
        if (mConfigProxy == null) {
            LogProxy.e(TAG, "can't found any implementation for IConfigProxy");
            return defaultValue;
        } else {
            return mConfigProxy.getService(serviceFile, key, defaultValue);
        }
    }

}
