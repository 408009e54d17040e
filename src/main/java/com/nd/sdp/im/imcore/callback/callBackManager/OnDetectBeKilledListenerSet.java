/*
 * Forwards the kill-detection event, with its isBePull flag unchanged, to every loaded listener in
 * insertion order.
 */
package com.nd.sdp.im.imcore.callback.callBackManager;

import com.nd.sdp.im.imcore.callback.OnDetectBeKilledListener;

public class OnDetectBeKilledListenerSet extends BaseCallBackSet<OnDetectBeKilledListener> {

    public void onDetectBeKilled(boolean isBePull) {

        for(OnDetectBeKilledListener callback : this){
            callback.onDetectBeKilled(isBePull);
        }

    }

}
