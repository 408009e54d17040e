/*
 * Callback that receives one user's online information in a single response.
 */
package com.nd.sdp.im.imcore.callback;

import com.nd.sdp.im.transportlayer.aidl.outstream.IMOnlineInfo;

/**
 * 查询在线信息的回调
 */
public interface OnQueryUserOnlineInfoListener extends ICommonCallback {

    public void onResponse(IMOnlineInfo onlineInfo);
}
