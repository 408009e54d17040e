/*
 * Declares hooks for application start-up and shutdown, login, logout and named events. Each hook
 * receives the context, and the login, logout and event hooks also receive a Map of data.
 */
package com.nd.sdp.android.proxylayer.lifecycleProxy;

import android.content.Context;

import java.util.Map;

/**
 * Application life-cycle callbacks that LifeCycleProxy passes to every registered implementation.
 */
public interface ILifeCycleProxy {
    void onInit(Context context);

    void afterInit(Context context);

    void afterInitByAsyn(Context context);

    void onDestroy(Context context);

    void loginEvent(Context context, Map userInfo);

    void logOutEvent(Context context, Map data);

    void receiveEvent(Context context, String eventName, Map data);
}
