/*
 * Bundles a message with the flag value and reason string from an update-flag response, and
 * doAction hands all three to onUpdateMessageFlagResponse on the notification operator.
 */
package com.nd.sdp.im.transportlayer.crossprocess.notification.action;

import android.os.RemoteException;

import com.nd.sdp.im.transportlayer.aidl.instream.BaseSdpMessage;
import com.nd.sdp.im.transportlayer.crossprocess.notification.BaseMessageNotificationAction;

public class UpdateMessageFlagResponse extends BaseMessageNotificationAction {

    /**
     * Passed through as a raw int; this class gives the value no meaning and no range check.
     */
    private int flagValue;
    private String reason;

    public UpdateMessageFlagResponse(BaseSdpMessage message, int flagValue, String reason) {
        super(message);
        this.flagValue = flagValue;
        this.reason = reason;
    }

    @Override
    protected void doAction() {
        try {
            mNotificationOperator.onUpdateMessageFlagResponse(mMessage, flagValue, reason);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
