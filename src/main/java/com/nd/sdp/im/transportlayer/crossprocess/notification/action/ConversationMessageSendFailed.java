/*
 * Tells the operator that sending a conversation message failed, forwarding the message that was
 * checked non-null at construction.
 */
package com.nd.sdp.im.transportlayer.crossprocess.notification.action;

import android.os.RemoteException;

import com.nd.sdp.im.transportlayer.aidl.instream.BaseSdpMessage;
import com.nd.sdp.im.transportlayer.crossprocess.notification.BaseMessageNotificationAction;

/**
 * 消息发送失败时通知。
 *
 */
public class ConversationMessageSendFailed extends BaseMessageNotificationAction {

    public ConversationMessageSendFailed(BaseSdpMessage message){
        super(message);
    }

    @Override
    protected void doAction() {

        try {
            // RemoteException is caught here, so the base run logs this action as notified even
            // when the remote call failed.
            mNotificationOperator.onConversationMessageSendFailed(this.mMessage);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
