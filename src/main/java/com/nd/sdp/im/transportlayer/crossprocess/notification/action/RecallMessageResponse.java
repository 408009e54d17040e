/*
 * Carries a recalled message plus a recallInfo string; the message goes to the parent constructor,
 * and doAction sends the inherited mMessage with recallInfo to onRecallMessageResponse.
 */
package com.nd.sdp.im.transportlayer.crossprocess.notification.action;

import android.os.RemoteException;

import com.nd.sdp.im.transportlayer.aidl.instream.BaseSdpMessage;
import com.nd.sdp.im.transportlayer.crossprocess.notification.BaseMessageNotificationAction;

public class RecallMessageResponse extends BaseMessageNotificationAction {

    private String recallInfo;

    public RecallMessageResponse(BaseSdpMessage message, String recallInfo) {
        super(message);
        this.recallInfo = recallInfo;
    }

    @Override
    protected void doAction() {
        try {
            // A RemoteException is printed and the action still returns normally.
            mNotificationOperator.onRecallMessageResponse(mMessage, recallInfo);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
