/*
 * Reports the outcome of a send to every loaded listener: success with the assigned message id and
 * time, failure, or forbidden.
 */
package com.nd.sdp.im.imcore.callback.callBackManager;

import com.nd.sdp.im.imcore.callback.OnMessageSendListener;
import com.nd.sdp.im.imcore.message.ISendMessage;

public class OnMessageSendListenerSet extends BaseCallBackSet<OnMessageSendListener> {

    /**
     * msgId and msgTime are forwarded unchanged, and each listener sees the same ISendMessage
     * instance.
     */
    public void onSuccess(ISendMessage msg, long msgId, long msgTime) {

        for(OnMessageSendListener callback : this){
            callback.onSuccess(msg, msgId, msgTime);
        }

    }

    public void onFail(ISendMessage msg) {

        for(OnMessageSendListener callback : this){
            callback.onFail(msg);
        }

    }

    public void onForbidden(ISendMessage msg) {

        for(OnMessageSendListener callback : this){
            callback.onForbidden(msg);
        }

    }

}
