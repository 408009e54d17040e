/*
 * Dispatches two login events to every loaded listener: a successful login with its uid and time,
 * and a forced offline, which carries no data.
 */
package com.nd.sdp.im.imcore.callback.callBackManager;

import com.nd.sdp.im.imcore.callback.OnLoginStatusChangedListener;

public class OnLoginStatusChangedListenerSet extends BaseCallBackSet<OnLoginStatusChangedListener> {

    public void onLoginSuccess(long uid, long time) {

        for(OnLoginStatusChangedListener callback : this){
            callback.onLoginSuccess(uid, time);
        }
    }

    public void onForceOffline() {

        for(OnLoginStatusChangedListener callback : this){
            callback.onForceOffline();
        }
    }

}
