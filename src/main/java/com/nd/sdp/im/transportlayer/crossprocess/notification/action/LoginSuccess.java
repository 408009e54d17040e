/*
 * Notification action that passes a successful login to the notification operator when doAction
 * runs, using the user id and login time fixed at construction.
 */
package com.nd.sdp.im.transportlayer.crossprocess.notification.action;

import android.os.RemoteException;

import com.nd.sdp.im.transportlayer.crossprocess.notification.BaseNotificationAction;

public class LoginSuccess extends BaseNotificationAction {

    private long userId;
    private long loginTime;

    public LoginSuccess(long userId, long loginTime) {
        this.userId = userId;
        this.loginTime = loginTime;
    }

    @Override
    protected void doAction() {
        // A RemoteException is printed and swallowed, so the caller sees no failure.
        try {
            mNotificationOperator.onLoginSuccess(userId, loginTime);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
