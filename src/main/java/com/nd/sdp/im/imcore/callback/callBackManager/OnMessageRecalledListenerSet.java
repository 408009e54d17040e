/*
 * Forwards a recalled message and its sessionId to every loaded recall listener through their
 * onResponse method.
 */
package com.nd.sdp.im.imcore.callback.callBackManager;

import com.nd.sdp.im.imcore.callback.OnMessageRecallListener;
import com.nd.sdp.im.imcore.message.ISendMessage;

public class OnMessageRecalledListenerSet extends BaseCallBackSet<OnMessageRecallListener> {

    public void onResponse(ISendMessage imMessage, String sessionId) {

        for(OnMessageRecallListener callback : this){
            callback.onResponse(imMessage, sessionId);
        }

    }

}
