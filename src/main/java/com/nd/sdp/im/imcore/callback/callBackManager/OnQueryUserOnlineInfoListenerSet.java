/*
 * Passes one user's online information to every loaded listener in insertion order, without
 * checking it for null.
 */
package com.nd.sdp.im.imcore.callback.callBackManager;

import com.nd.sdp.im.imcore.callback.OnQueryUserOnlineInfoListener;
import com.nd.sdp.im.transportlayer.aidl.outstream.IMOnlineInfo;

public class OnQueryUserOnlineInfoListenerSet extends BaseCallBackSet<OnQueryUserOnlineInfoListener> {

    public void onResponse( IMOnlineInfo onlineInfo) {

        for(OnQueryUserOnlineInfoListener callback : this){
            callback.onResponse(onlineInfo);
        }

    }


}
