/*
 * Static entry point for the app's Context and current language, forwarding to the first sorted
 * IEnvironmentProxy from the service loader or, if none exists, to DefaultEnvironmentProxy.
 */
package com.nd.sdp.android.proxylayer.environment;

import android.content.Context;

import com.nd.sdp.android.proxylayer.ServiceLoaderUtils;

import java.util.List;

/**
 * 应用程序环境统一入口
 */

public class EnvironmentProxy {

    private static IEnvironmentProxy mEnvironmentProxy;

    static {
        List<IEnvironmentProxy> environmentProxies = ServiceLoaderUtils.getFromServiceLoaderAndSort(IEnvironmentProxy.class);
        if (!environmentProxies.isEmpty()) {
            mEnvironmentProxy = environmentProxies.get(0);
        } else {
            // This field is never null after class loading, so the getters need no null check;
            // with this default, getContext returns null.
            mEnvironmentProxy = new DefaultEnvironmentProxy();
        }
    }

    /**
     * 返回ApplicationContext
     *
     * @return
     */
    public static Context getContext() {
        return mEnvironmentProxy.getContext();
    }

    /**
     * 返回当前系统语言
     *
     * @return
     */
    public static String getLocaleLanguage() {
        return mEnvironmentProxy.getLocaleLanguage();
    }

}
