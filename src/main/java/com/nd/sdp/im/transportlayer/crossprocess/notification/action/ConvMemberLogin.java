/*
 * Notifies the operator that members logged in to a conversation. It carries the conversation id,
 * the list of member ids and the client type number.
 */
package com.nd.sdp.im.transportlayer.crossprocess.notification.action;

import android.os.RemoteException;

import com.nd.sdp.im.transportlayer.crossprocess.notification.BaseNotificationAction;

import java.util.List;

/**
 * 群组内用户登录时通知。
 *
 */
public class ConvMemberLogin extends BaseNotificationAction {

    private String convId;
    private List<String> memberIds;
    private int clientType;


    /**
     * Fields are stored as passed. A null or empty member list is forwarded unchanged to the
     * callback.
     */
    public ConvMemberLogin(String convId, List<String> memberIds, int clientType) {
        this.convId = convId;
        this.memberIds = memberIds;
        this.clientType = clientType;
    }

    @Override
    protected void doAction() {
        try {
            // RemoteException is printed and dropped, so the base class never sees this failure.
            this.mNotificationOperator.onConvMemberLogin(this.convId, this.memberIds, this.clientType);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
