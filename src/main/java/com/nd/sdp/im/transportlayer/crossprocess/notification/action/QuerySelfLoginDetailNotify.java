/*
 * Delivers the result of a self login-detail query, a list of LoginDetailItem, to the notification
 * operator's onQuerySelfLoginDetail when doAction runs.
 */
package com.nd.sdp.im.transportlayer.crossprocess.notification.action;

import android.os.RemoteException;

import com.nd.sdp.im.transportlayer.aidl.outstream.LoginDetailItem;
import com.nd.sdp.im.transportlayer.crossprocess.notification.BaseNotificationAction;

import java.util.List;

public class QuerySelfLoginDetailNotify extends BaseNotificationAction {

    private List<LoginDetailItem> loginDetails;

    public QuerySelfLoginDetailNotify(List<LoginDetailItem> loginDetails) {
        this.loginDetails = loginDetails;
    }

    @Override
    protected void doAction() {
        // The list is sent as stored, whether empty or null; a RemoteException is printed and
        // swallowed.
        try {
            mNotificationOperator.onQuerySelfLoginDetail(loginDetails);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
