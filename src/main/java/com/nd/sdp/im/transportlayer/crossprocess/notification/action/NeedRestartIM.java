/*
 * Takes no data; doAction just calls onNeedRestartIM on the notification operator, printing and
 * swallowing any RemoteException.
 */
package com.nd.sdp.im.transportlayer.crossprocess.notification.action;

import android.os.RemoteException;

import com.nd.sdp.im.transportlayer.crossprocess.notification.BaseNotificationAction;

public class NeedRestartIM extends BaseNotificationAction {
    @Override
    protected void doAction() {
        try {
            mNotificationOperator.onNeedRestartIM();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
