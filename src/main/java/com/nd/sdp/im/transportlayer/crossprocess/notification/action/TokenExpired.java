/*
 * On token expiry, first clears the login info provider's data, then calls onTokenExpired on the
 * notification operator; a RemoteException there is only printed.
 */
package com.nd.sdp.im.transportlayer.crossprocess.notification.action;

import android.os.RemoteException;

import com.nd.sdp.im.transportlayer.crossprocess.notification.BaseNotificationAction;

public class TokenExpired extends BaseNotificationAction {
    @Override
    protected void doAction() {
        mLoginInfoProvider.clearData();

        try {
            mNotificationOperator.onTokenExpired();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
