/*
 * Follows the same order as the other token actions: clear the login info provider's data, then
 * call onTokenInvalidTimeStamp, printing any RemoteException.
 */
package com.nd.sdp.im.transportlayer.crossprocess.notification.action;

import android.os.RemoteException;

import com.nd.sdp.im.transportlayer.crossprocess.notification.BaseNotificationAction;

public class TokenInvalidTimeStamp extends BaseNotificationAction {
    @Override
    protected void doAction() {
        mLoginInfoProvider.clearData();

        try {
            mNotificationOperator.onTokenInvalidTimeStamp();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
