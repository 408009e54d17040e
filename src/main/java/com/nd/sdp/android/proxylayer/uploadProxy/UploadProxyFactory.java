/*
 * Maps each business key to one IUploadProxy found through ServiceLoaderUtils at class load.
 * getProxy returns that shared instance, or null for an unknown key.
 */
package com.nd.sdp.android.proxylayer.uploadProxy;

import com.nd.sdp.android.proxylayer.ServiceLoaderUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadProxyFactory {
    private static Map<String, IUploadProxy> mUploadProxies = new HashMap<>();

    static {
        List<IUploadProxy> proxies = ServiceLoaderUtils.getFromServiceLoader(IUploadProxy.class);
        for (IUploadProxy proxy : proxies) {
            IUploadProxy temp = mUploadProxies.get(proxy.getBiz());
            if (temp == null) {
                mUploadProxies.put(proxy.getBiz(), proxy);
            } else if (proxy.getPriority() > temp.getPriority()) {
                mUploadProxies.put(proxy.getBiz(), proxy);
            }
        }
    }

    public static IUploadProxy getProxy(String biz) {
        return mUploadProxies.get(biz);
    }
}
