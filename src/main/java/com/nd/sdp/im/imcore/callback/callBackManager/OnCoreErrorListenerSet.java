/*
 * Passes each reported Throwable to every loaded error listener; an exception thrown by one
 * listener stops the loop for the rest.
 */
package com.nd.sdp.im.imcore.callback.callBackManager;

import com.nd.sdp.im.imcore.callback.OnCoreErrorListener;

public class OnCoreErrorListenerSet extends BaseCallBackSet<OnCoreErrorListener> {

    public void reportError(Throwable error) {

        for (OnCoreErrorListener callback : this) {
            callback.reportError(error);
        }
    }
}
