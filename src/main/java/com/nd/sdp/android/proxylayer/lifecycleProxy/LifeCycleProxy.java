/*
 * Broadcasts app lifecycle, login and logout, custom events and network changes to every
 * ILifeCycleProxy found by the service loader. Unlike the single-implementation proxies, all
 * loaded proxies are called one after another, in list order, with the same arguments; an
 * exception thrown by one stops the loop, so later proxies miss that callback.
 */
package com.nd.sdp.android.proxylayer.lifecycleProxy;

import android.content.Context;

import com.nd.sdp.android.proxylayer.ServiceLoaderUtils;
import com.nd.sdp.android.proxylayer.environment.EnvironmentProxy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LifeCycleProxy {

    /**
     * Filled once during class loading and not sorted, so the service loader's order decides who
     * is called first; an empty list makes every broadcast do nothing.
     */
    private static List<ILifeCycleProxy> mProxies = new ArrayList<ILifeCycleProxy>();

    static {
        mProxies.addAll(ServiceLoaderUtils.getFromServiceLoader(ILifeCycleProxy.class));
    }

    /**
     * 回调应用初始(不推荐使用)
     *
     * @param context
     */
    public static void onInit(Context context) {
        for (ILifeCycleProxy proxy : mProxies) {
            proxy.onInit(context);
        }
    }

    /**
     * 回调应用初始(不推荐使用)之后再回调
     *
     * @param context
     */
    public static void afterInit(Context context) {
        for (ILifeCycleProxy proxy : mProxies) {
            proxy.afterInit(context);
        }
    }

    /**
     * 回调应用初始(不推荐使用)之后再回调,异步执行
     *
     * @param context
     */
    public static void afterInitByAsyn(Context context) {
        for (ILifeCycleProxy proxy : mProxies) {
            // The loop itself runs on the caller's thread; any asynchronous work is left to each
            // proxy.
            proxy.afterInitByAsyn(context);
        }
    }

    /**
     * 回调应用退出
     *
     * @param context
     */
    public static void onDestroy(Context context) {
        for (ILifeCycleProxy proxy : mProxies) {
            proxy.onDestroy(context);
        }
    }

    /**
     * 登录事件回调
     *
     * @param context
     * @param userInfo
     */
    public static void loginEvent(Context context, Map userInfo) {
        for (ILifeCycleProxy proxy : mProxies) {
            proxy.loginEvent(context, userInfo);
        }
    }

    /**
     * 登出事件回调
     *
     * @param context
     * @param data
     */
    public static void logOutEvent(Context context, Map data) {
        for (ILifeCycleProxy proxy : mProxies) {
            proxy.logOutEvent(context, data);
        }
    }

    /**
     * 事件分发，用于第三方主动通知本基础应用各类事件
     *
     * @param context   事件发送者的context
     * @param eventName 事件名，由事件发送者和订阅者事先约定
     * @param eventData 事件数据
     */
    public static void receiveEvent(Context context, String eventName, Map eventData) {
        for (ILifeCycleProxy proxy : mProxies) {
            proxy.receiveEvent(context, eventName, eventData);
        }
    }

    public static void onNetworkChanged(boolean connected) {
        for (ILifeCycleProxy proxy : mProxies) {
            // Plain ILifeCycleProxy implementations lack this callback and are skipped, so only
            // extended proxies such as BaseLifecyleProxy subclasses hear network changes.
            if (proxy instanceof ILifeCycleProxyExt) {
                ((ILifeCycleProxyExt) proxy).onNetworkChanged(connected);
            }
        }
    }

    /**
     * 得到Application的Context
     * 请注意,请慎重使用
     *
     * @return
     */
    public static Context getContext() {
        // Delegates to EnvironmentProxy, so this is null when only its default implementation is
        // loaded.
        return EnvironmentProxy.getContext();
    }


}
