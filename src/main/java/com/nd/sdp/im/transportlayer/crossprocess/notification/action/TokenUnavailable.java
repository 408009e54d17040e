/*
 * Unlike the expired and invalid token actions, leaves stored login data untouched and only calls
 * onTokenUnavailable, printing any RemoteException.
 */
package com.nd.sdp.im.transportlayer.crossprocess.notification.action;

import android.os.RemoteException;

import com.nd.sdp.im.transportlayer.crossprocess.notification.BaseNotificationAction;

public class TokenUnavailable extends BaseNotificationAction {

    @Override
    protected void doAction() {
        try {
            mNotificationOperator.onTokenUnavailable();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
