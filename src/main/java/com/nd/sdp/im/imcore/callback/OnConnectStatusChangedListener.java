/*
 * Receives each new transport connection status; as an ICommonCallback it can be registered with
 * CoreCallbackService.
 */
package com.nd.sdp.im.imcore.callback;

import com.nd.sdp.im.transportlayer.enumConst.IMConnectionLayerStatus;

/**
 * 连接状态变更回调
 */
public interface OnConnectStatusChangedListener extends ICommonCallback {

    public void onConnectStatusChanged(IMConnectionLayerStatus status);
}
