/*
 * Notifies the operator that a member was kicked from a conversation, passing the conversation id
 * and member id as given, without null checks.
 */
package com.nd.sdp.im.transportlayer.crossprocess.notification.action;

import android.os.RemoteException;

import com.nd.sdp.im.transportlayer.crossprocess.notification.BaseNotificationAction;

/**
 * 会话成员被踢时通知。
 *
 */
public class ConvMemberKicked extends BaseNotificationAction {
    private String convId;
    private String memberId;


    public ConvMemberKicked(String convId, String memberId) {
        this.convId = convId;
        this.memberId = memberId;
    }

    @Override
    protected void doAction() {
        try {
            // RemoteException is only printed here. It is not logged or reported by the base run.
            this.mNotificationOperator.onConvMemberKicked(this.convId, this.memberId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
