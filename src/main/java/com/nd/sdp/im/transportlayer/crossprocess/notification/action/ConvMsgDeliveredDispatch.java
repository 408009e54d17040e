/*
 * Passes a conversation id and its list of receipt summaries to the operator as one
 * delivered-message dispatch callback.
 */
package com.nd.sdp.im.transportlayer.crossprocess.notification.action;

import android.os.RemoteException;

import com.nd.sdp.im.transportlayer.aidl.outstream.ReceiptSummary;
import com.nd.sdp.im.transportlayer.crossprocess.notification.BaseNotificationAction;

import java.util.List;

public class ConvMsgDeliveredDispatch extends BaseNotificationAction {
    private final String convId;
    private final List<ReceiptSummary> receipts;
    
    /**
     * The receipt list is stored as passed. It is final, but the list itself may still change
     * before the queued action runs.
     */
    public ConvMsgDeliveredDispatch(String convId, List<ReceiptSummary> list) {
        this.convId = convId;
        this.receipts = list;
    }
    
    @Override
    protected void doAction() {
        try {
            // A failed remote call is only printed, never reported.
            this.mNotificationOperator.onConvMsgDeliveredDispatch(this.convId, this.receipts);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

}
