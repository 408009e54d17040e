/*
 * Passes one IMOnlineInfo result, set at construction, to the notification operator's
 * onQueryUserOnlineInfoResponse when doAction runs; remote failures are printed, not rethrown.
 */
package com.nd.sdp.im.transportlayer.crossprocess.notification.action;

import android.os.RemoteException;

import com.nd.sdp.im.transportlayer.aidl.outstream.IMOnlineInfo;
import com.nd.sdp.im.transportlayer.crossprocess.notification.BaseNotificationAction;

public class QueryUserOnlineInfoResponse extends BaseNotificationAction {

    /**
     * Sent exactly as given, with no null check.
     */
    private IMOnlineInfo onlineInfo;

    public QueryUserOnlineInfoResponse(IMOnlineInfo onlineInfo) {
        this.onlineInfo = onlineInfo;
    }

    @Override
    protected void doAction() {
        try {
            mNotificationOperator.onQueryUserOnlineInfoResponse(onlineInfo);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
