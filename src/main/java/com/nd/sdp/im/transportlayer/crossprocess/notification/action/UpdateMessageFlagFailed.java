/*
 * Reports a failed flag update for one message: the message goes to the parent constructor, and
 * doAction forwards the inherited mMessage to onUpdateMessageFlagFailed.
 */
package com.nd.sdp.im.transportlayer.crossprocess.notification.action;

import android.os.RemoteException;

import com.nd.sdp.im.transportlayer.aidl.instream.BaseSdpMessage;
import com.nd.sdp.im.transportlayer.crossprocess.notification.BaseMessageNotificationAction;

public class UpdateMessageFlagFailed extends BaseMessageNotificationAction {
    public UpdateMessageFlagFailed(BaseSdpMessage message) {
        super(message);
    }

    @Override
    protected void doAction() {
        // A RemoteException is printed and not rethrown.
        try {
            mNotificationOperator.onUpdateMessageFlagFailed(mMessage);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
