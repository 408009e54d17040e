/*
 * Static entry point that resolves a server address to InetAddress values. The first INetworkProxy
 * in ServiceLoaderUtils' sorted list is picked once at class load, and lookups forward to it.
 */
package com.nd.sdp.android.proxylayer.networkProxy;

import com.nd.sdp.android.proxylayer.ServiceLoaderUtils;
import com.nd.sdp.android.proxylayer.logProxy.LogProxy;

import java.net.InetAddress;
import java.util.List;

public class NetworkProxy {
    private static final String TAG = "NetworkProxy";
    private static INetworkProxy mNetworkProxy;

    static {
        List<INetworkProxy> networkProxies = ServiceLoaderUtils.getFromServiceLoaderAndSort(INetworkProxy.class);
        if (!networkProxies.isEmpty()) {
            mNetworkProxy = networkProxies.get(0);
        }
    }

    /**
     * {@link INetworkProxy#getServerIPAddrList(String)}
     */
    public static InetAddress[] getServerIPAddrList(String serverAddr) {
        // With no implementation this logs through LogProxy and returns null, so callers must
        // handle a null array.
        if (mNetworkProxy == null) {
            LogProxy.e(TAG, "can't found any implementation for INetworkProxy");
            return null;
        }
        return mNetworkProxy.getServerIPAddrList(serverAddr);
    }
}
