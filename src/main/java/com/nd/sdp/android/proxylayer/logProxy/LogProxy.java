/*
 * Static logging facade. On class load it takes the first ILogProxy from ServiceLoaderUtils'
 * sorted list, or a DefaultLogProxy when none is found. Each static level method forwards tag and
 * text to that one choice, which never changes afterwards.
 */
package com.nd.sdp.android.proxylayer.logProxy;

import com.nd.sdp.android.proxylayer.ServiceLoaderUtils;

import java.util.List;

public class LogProxy {

    private static ILogProxy mLogProxy;

    static {

        List<ILogProxy> logProxyList = ServiceLoaderUtils.getFromServiceLoaderAndSort(ILogProxy.class);

        if (!logProxyList.isEmpty()) {
            mLogProxy = logProxyList.get(0);
        } else {
            mLogProxy = new DefaultLogProxy();
        }
    }

    public static void d(String tag, String information) {
        mLogProxy.d(tag, information);
    }

    public static void i(String tag, String information) {
        mLogProxy.i(tag, information);
    }

    public static void w(String tag, String information) {
        mLogProxy.w(tag, information);
    }

    public static void e(String tag, String information) {
        mLogProxy.e(tag, information);
    }

    public static void v(String tag, String information) {
        mLogProxy.v(tag, information);
    }
}
