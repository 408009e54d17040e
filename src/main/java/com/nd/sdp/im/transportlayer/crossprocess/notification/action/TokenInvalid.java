/*
 * Clears login data before calling onTokenInvalid, so local data is gone even when that remote
 * call fails and is only printed.
 */
package com.nd.sdp.im.transportlayer.crossprocess.notification.action;

import android.os.RemoteException;

import com.nd.sdp.im.transportlayer.crossprocess.notification.BaseNotificationAction;

public class TokenInvalid extends BaseNotificationAction {
    @Override
    protected void doAction() {
        mLoginInfoProvider.clearData();

        try {
            mNotificationOperator.onTokenInvalid();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
