/*
 * Forwards each connection-layer status change to every loaded listener in insertion order.
 * Because the set is copy-on-write, listeners can be added or removed during the loop without a
 * ConcurrentModificationException.
 */
package com.nd.sdp.im.imcore.callback.callBackManager;

import com.nd.sdp.im.imcore.callback.OnConnectStatusChangedListener;
import com.nd.sdp.im.transportlayer.enumConst.IMConnectionLayerStatus;

public class OnConnectStatusChangedListenerSet extends BaseCallBackSet<OnConnectStatusChangedListener> {

    public void onConnectStatusChanged(IMConnectionLayerStatus status) {

        for(OnConnectStatusChangedListener callback : this){
            callback.onConnectStatusChanged(status);
        }
    }

}
