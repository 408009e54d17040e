/*
 * Forwards a login-detail list to every loaded listener. With no loaded listeners the response is
 * dropped, and the list is passed as is, null included.
 */
package com.nd.sdp.im.imcore.callback.callBackManager;

import com.nd.sdp.im.imcore.callback.OnQuerySelfLoginDetailListener;
import com.nd.sdp.im.transportlayer.aidl.outstream.LoginDetailItem;

import java.util.List;

/**
 * 查询自己登陆设备信息的回调集
 */
public class OnQuerySelfLoginDetailListenerSet extends BaseCallBackSet<OnQuerySelfLoginDetailListener> {

    public void onResponse(List<LoginDetailItem> loginDetailList) {

        for(OnQuerySelfLoginDetailListener callback : this){
            callback.onResponse(loginDetailList);
        }

    }
}
