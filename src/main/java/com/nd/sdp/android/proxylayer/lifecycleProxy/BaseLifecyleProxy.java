/*
 * Do-nothing implementation of every lifecycle and event callback, including the network-change
 * callback that LifeCycleProxy delivers only to ILifeCycleProxyExt instances; a subclass overrides
 * just the callbacks it needs.
 */
package com.nd.sdp.android.proxylayer.lifecycleProxy;

import android.content.Context;

import java.util.Map;

public class BaseLifecyleProxy implements ILifeCycleProxyExt {

    @Override
    public void onInit(Context context) {

    }

    @Override
    public void afterInit(Context context) {

    }

    @Override
    public void afterInitByAsyn(Context context) {

    }

    @Override
    public void onDestroy(Context context) {

    }

    @Override
    public void loginEvent(Context context, Map userInfo) {
    }

    @Override
    public void logOutEvent(Context context, Map data) {
    }

    @Override
    public void receiveEvent(Context context, String eventName, Map data) {
    }

    @Override
    public void onNetworkChanged(boolean connected) {

    }
}
