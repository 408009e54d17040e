/*
 * Routes system-message commands to handlers. At class load, the handlers found through
 * ServiceLoaderUtils are registered by command, one per command. getProxy then hands out a new
 * object of the registered handler's class.
 */
package com.nd.sdp.android.proxylayer.msgProxy;

import com.nd.sdp.android.proxylayer.ServiceLoaderUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SysMsgProcessorProxy  {
    private static final Map<String, ISysMsgProcessProxy> mProxyMap = new HashMap<>();

    static {
        List<ISysMsgProcessProxy> proxies = ServiceLoaderUtils.getFromServiceLoader(ISysMsgProcessProxy.class);
        for (ISysMsgProcessProxy proxy : proxies) {
            // When two handlers share a command, only a strictly higher priority replaces the
            // registered one. For example, priorities 1 then 1 keep the first.
            ISysMsgProcessProxy registerProxy = mProxyMap.get(proxy.getCommand());
            if (registerProxy != null) {
                if (proxy.getPriority() > registerProxy.getPriority()) {
                    mProxyMap.put(proxy.getCommand(), proxy);
                }
            } else {
                mProxyMap.put(proxy.getCommand(), proxy);
            }
        }
    }

    public static ISysMsgProcessProxy getProxy(String command) {
        ISysMsgProcessProxy processProxy = mProxyMap.get(command);
        if (processProxy != null) {
            try {
                // Needs a public no-arg constructor. A failure here returns null, the same as an
                // unknown command, and setContent then acts on the new object, not the registered
                // one.
                return processProxy.getClass().newInstance();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
