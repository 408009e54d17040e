/*
 * Reports a successful send to the operator. It forwards the message together with its local id
 * and the id returned by the server, so the receiver can match the two.
 */
package com.nd.sdp.im.transportlayer.crossprocess.notification.action;

import android.os.RemoteException;

import com.nd.sdp.im.transportlayer.aidl.instream.BaseSdpMessage;
import com.nd.sdp.im.transportlayer.crossprocess.notification.BaseMessageNotificationAction;

/**
 * 消息发送成功时通知。
 *
 */
public class ConversationMessageSendSuccess extends BaseMessageNotificationAction {

    private long localId;
    private long serverId;

    /**
     * The two ids are stored as given. Nothing checks that they differ or are non-zero.
     */
    public ConversationMessageSendSuccess(BaseSdpMessage message, long localId, long serverId) {
        super(message);

        this.localId = localId;
        this.serverId = serverId;
    }

    @Override
    protected void doAction() {
        try {
            // The callback's argument order is message, localId, serverId. RemoteException is
            // printed only.
            mNotificationOperator.onConversationMessageSendSuccess(mMessage, localId, serverId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
