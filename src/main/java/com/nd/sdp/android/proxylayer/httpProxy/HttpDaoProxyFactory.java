/*
 * Produces IHttpDaoProxy objects through the first IHttpDaoProxyCreator from the sorted
 * service-loader results, picked once at class load; with none, createProxy logs and returns null.
 */
package com.nd.sdp.android.proxylayer.httpProxy;

import com.nd.sdp.android.proxylayer.ServiceLoaderUtils;
import com.nd.sdp.android.proxylayer.logProxy.LogProxy;

import java.util.List;

public class HttpDaoProxyFactory {

    private static final String TAG = "HttpDaoProxyFactory";

    private static IHttpDaoProxyCreator mCreator;

    static {
        List<IHttpDaoProxyCreator> errorProxies = ServiceLoaderUtils.getFromServiceLoaderAndSort(IHttpDaoProxyCreator.class);
        if (!errorProxies.isEmpty()) {
            mCreator = errorProxies.get(0);
        }
    }

    /**
     * 创建HttpProxy
     *
     * @return
     */
    public static IHttpDaoProxy createProxy() {

        if (mCreator == null) {
            LogProxy.e(TAG, "can't found any implementation for IHttpDaoProxyCreator");
            return null;
        } else {
            // Each call asks the creator again; whether it returns a new or shared object is up to
            // the creator.
            return mCreator.create();
        }
    }
}
