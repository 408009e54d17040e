/*
 * Forwards one boolean, given at construction, to the notification operator's onDetectBeKilled
 * when doAction runs; a RemoteException is printed and not rethrown.
 */
package com.nd.sdp.im.transportlayer.crossprocess.notification.action;

import android.os.RemoteException;

import com.nd.sdp.im.transportlayer.crossprocess.notification.BaseNotificationAction;

public class OnDetectBekilled extends BaseNotificationAction {

    private boolean isBeKilled;

    public OnDetectBekilled(boolean isBeKilled) {
        this.isBeKilled = isBeKilled;
    }

    @Override
    protected void doAction() {
        try {
            mNotificationOperator.onDetectBeKilled(isBeKilled);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
