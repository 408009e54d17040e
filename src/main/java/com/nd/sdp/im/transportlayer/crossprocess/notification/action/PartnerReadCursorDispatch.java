/*
 * Holds one ConvReadCursor from construction and delivers it through onPartnerReadCursorDispatch
 * on the notification operator when doAction runs, printing rather than propagating a
 * RemoteException.
 */
package com.nd.sdp.im.transportlayer.crossprocess.notification.action;

import android.os.RemoteException;

import com.nd.sdp.im.transportlayer.aidl.outstream.ConvReadCursor;
import com.nd.sdp.im.transportlayer.crossprocess.notification.BaseNotificationAction;

public class PartnerReadCursorDispatch extends BaseNotificationAction {

    /**
     * Kept as passed in, with no null check before dispatch.
     */
    private ConvReadCursor readCursor;

    public PartnerReadCursorDispatch(ConvReadCursor readCursor) {
        this.readCursor = readCursor;
    }

    @Override
    protected void doAction() {
        try {
            mNotificationOperator.onPartnerReadCursorDispatch(readCursor);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
