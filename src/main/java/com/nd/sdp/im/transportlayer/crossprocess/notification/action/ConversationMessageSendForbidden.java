/*
 * Tells the operator that a conversation message was forbidden from sending, forwarding the
 * non-null message it was built with.
 */
package com.nd.sdp.im.transportlayer.crossprocess.notification.action;

import android.os.RemoteException;

import com.nd.sdp.im.transportlayer.aidl.instream.BaseSdpMessage;
import com.nd.sdp.im.transportlayer.crossprocess.notification.BaseMessageNotificationAction;

/**
 * 消息被禁发时通知。
 *
 */
public class ConversationMessageSendForbidden extends BaseMessageNotificationAction {

    public ConversationMessageSendForbidden(BaseSdpMessage message){
        super(message);
    }

    @Override
    protected void doAction() {
        try {
            // The remote failure is printed and swallowed, so it is not reported as an action
            // error.
            mNotificationOperator.onConversationMessageSendForbidden(this.mMessage);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
