/*
 * Two events: a login with uid and server time, and forced offline.
 */
package com.nd.sdp.im.imcore.callback;

/**
 * 登录状态回调
 */
public interface OnLoginStatusChangedListener extends ICommonCallback {

    public void onLoginSuccess(long uid, long serverTime);

    public void onForceOffline();
}
