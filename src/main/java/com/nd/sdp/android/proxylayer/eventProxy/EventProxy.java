/*
 * Static front for cross-module events and page navigation, forwarding to the first IEventProxy
 * from the sorted service-loader results. There is no default implementation: with none found,
 * each call only logs an error, and triggerEventSync returns null.
 */
package com.nd.sdp.android.proxylayer.eventProxy;

import android.content.Context;

import com.nd.sdp.android.proxylayer.ServiceLoaderUtils;
import com.nd.sdp.android.proxylayer.logProxy.LogProxy;

import java.util.List;
import java.util.Map;

/**
 * 事件分发代理，用于基础层分发各种事件及需要的上下文
 */

public class EventProxy {

    private static final String TAG = "EventProxyHandler";

    /**
     * Assigned only during class loading; a null here stays null, so every method keeps its own
     * null check.
     */
    private static IEventProxy mEventProxy;

    static {
        List<IEventProxy> eventProxies = ServiceLoaderUtils.getFromServiceLoaderAndSort(IEventProxy.class);
        if (!eventProxies.isEmpty()) {
            mEventProxy = eventProxies.get(0);
        }
    }

    /**
     * 异步发送事件
     *
     * @param context   事件发送者的context
     * @param eventName 事件名，由事件发送者和订阅者事先约定
     * @param eventData 事件数据
     */
    public static void sendEvent(Context context, String eventName, Map eventData) {
        if (mEventProxy == null) {
            LogProxy.e(TAG, "can't found any implementation for IErrorProxy");
        } else {
            // Whether delivery is really asynchronous depends on the loaded implementation; this
            // method just hands the call over and returns nothing.
            mEventProxy.sendEvent(context, eventName, eventData);
        }

    }

    /**
     * 同步触发事件，通常用于事件返回
     *
     * @param context   事件发送者的context
     * @param eventName 事件名，由事件发送者和订阅者事先约定
     * @param eventData 事件数据
     * @return 结果消息
     */
    public static Map[] triggerEventSync(Context context, String eventName, Map eventData) {
        if (mEventProxy == null) {
            LogProxy.e(TAG, "can't found any implementation for IErrorProxy");
            // Callers must handle null here, which differs from an empty array an implementation
            // might return.
            return null;
        } else {
            return mEventProxy.triggerEventSync(context, eventName, eventData);
        }

    }

    /**
     * 页面跳转
     *
     * @param context  跳转起始页面的context
     * @param pageName 页面名，由事件发送者和订阅者事先约定
     */
    public static void goPage(Context context, String pageName) {
        if (mEventProxy == null) {
            LogProxy.e(TAG, "can't found any implementation for IErrorProxy");
        } else {
            mEventProxy.goPage(context, pageName);
        }

    }

}
