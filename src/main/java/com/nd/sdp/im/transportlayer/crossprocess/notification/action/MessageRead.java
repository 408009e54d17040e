/*
 * Holds a list of ConvReadCursor values and hands that same list reference to the notification
 * operator's onMessageRead when doAction runs.
 */
package com.nd.sdp.im.transportlayer.crossprocess.notification.action;

import android.os.RemoteException;

import com.nd.sdp.im.transportlayer.aidl.outstream.ConvReadCursor;
import com.nd.sdp.im.transportlayer.crossprocess.notification.BaseNotificationAction;

import java.util.List;

public class MessageRead extends BaseNotificationAction {

    /**
     * Stored by reference, so later changes the caller makes to the list show up in what is sent.
     */
    private List<ConvReadCursor> cursors;

    public MessageRead(List<ConvReadCursor> cursors) {
        this.cursors = cursors;
    }

    @Override
    protected void doAction() {
        try {
            mNotificationOperator.onMessageRead(cursors);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
