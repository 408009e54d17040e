/*
 * Reports a failed message recall: the message is handed to the parent constructor, and doAction
 * forwards the inherited mMessage to onRecallMessageFailed.
 */
package com.nd.sdp.im.transportlayer.crossprocess.notification.action;

import android.os.RemoteException;

import com.nd.sdp.im.transportlayer.aidl.instream.BaseSdpMessage;
import com.nd.sdp.im.transportlayer.crossprocess.notification.BaseMessageNotificationAction;

public class RecallMessageFailed extends BaseMessageNotificationAction {
    public RecallMessageFailed(BaseSdpMessage message) {
        super(message);
    }

    @Override
    protected void doAction() {
        // A RemoteException is only printed.
        try {
            mNotificationOperator.onRecallMessageFailed(mMessage);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
