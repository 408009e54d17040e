/*
 * Pushes a new push-connection status value to the operator. The int is passed through as
 * received, with no range check.
 */
package com.nd.sdp.im.transportlayer.crossprocess.notification.action;

import android.os.RemoteException;

import com.nd.sdp.im.transportlayer.crossprocess.notification.BaseNotificationAction;

/**
 * 推送连接状态发生变化时，通知各端。
 *
 */
public class ConnectionStatusChange extends BaseNotificationAction {

    private int status;

    public ConnectionStatusChange(int status) {
        this.status = status;
    }

    @Override
    protected void doAction() {
        try {
            // A failed remote call is printed and swallowed, so the base class does not report it.
            mNotificationOperator.onConnectionStatusChanged(status);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }
}
