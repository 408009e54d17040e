package com.nd.sdp.android.proxylayer.lifecycleProxy;

/**
 * A life-cycle proxy that also hears about network changes.
 */
public interface ILifeCycleProxyExt extends ILifeCycleProxy {
    void onNetworkChanged(boolean connected);
}
