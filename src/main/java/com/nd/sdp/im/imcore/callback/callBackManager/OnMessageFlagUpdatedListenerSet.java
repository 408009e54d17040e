/*
 * Forwards a flag update on a sent message, with the flag number and its string value, to every
 * loaded listener without checking any argument.
 */
package com.nd.sdp.im.imcore.callback.callBackManager;

import com.nd.sdp.im.imcore.callback.OnMessageFlagUpdatedListener;
import com.nd.sdp.im.imcore.message.ISendMessage;

public class OnMessageFlagUpdatedListenerSet extends BaseCallBackSet<OnMessageFlagUpdatedListener> {

    public void onMessageFlagUpdated(ISendMessage msg, int flag, String flagValue) {

        for(OnMessageFlagUpdatedListener callback : this){
            callback.onMessageFlagUpdated(msg, flag, flagValue);
        }

    }

}
