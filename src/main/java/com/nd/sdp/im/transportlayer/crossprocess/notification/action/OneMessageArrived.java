/*
 * Wraps a single arrived message and, when doAction runs, passes it to the notification operator's
 * onOneMessageArrived; any RemoteException is printed and the action returns normally.
 */
package com.nd.sdp.im.transportlayer.crossprocess.notification.action;

import android.os.RemoteException;

import com.nd.sdp.im.transportlayer.aidl.outstream.SDPArriveMessage;
import com.nd.sdp.im.transportlayer.crossprocess.notification.BaseNotificationAction;

public class OneMessageArrived extends BaseNotificationAction {

    /**
     * The instance given to the constructor is the one that gets sent.
     */
    private SDPArriveMessage arriveMessage;

    public OneMessageArrived(SDPArriveMessage arriveMessage) {
        this.arriveMessage = arriveMessage;
    }

    @Override
    protected void doAction() {
        try {
            mNotificationOperator.onOneMessageArrived(arriveMessage);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
