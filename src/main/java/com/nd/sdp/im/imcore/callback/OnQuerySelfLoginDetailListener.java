/*
 * Callback that receives the list of login-detail items for the current user's own logins.
 */
package com.nd.sdp.im.imcore.callback;

import com.nd.sdp.im.transportlayer.aidl.outstream.LoginDetailItem;

import java.util.List;

/**
 * 获取登录详情
 */
public interface OnQuerySelfLoginDetailListener extends ICommonCallback {

    public void onResponse(List<LoginDetailItem> loginDetailList);

}
