/*
 * Delivers fetched inbox messages to the operator in one callback. Unlike BatchMessageArrived, it
 * sends no cursor or unread count.
 */
package com.nd.sdp.im.transportlayer.crossprocess.notification.action;

import android.os.RemoteException;

import com.nd.sdp.im.transportlayer.aidl.outstream.SDPArriveMessage;
import com.nd.sdp.im.transportlayer.crossprocess.notification.BaseNotificationAction;

import java.util.List;

/**
 * 获取InBox消息成功时通知。
 *
 */
public class GetInboxMsgResponse extends BaseNotificationAction {

    private List<SDPArriveMessage> messages;

    /**
     * The list is stored as passed, with no null or empty check.
     */
    public GetInboxMsgResponse(List<SDPArriveMessage> messages) {
        this.messages = messages;
    }

    @Override
    protected void doAction() {
        try {
            // A failed remote call ends with a printed stack trace. The base class does not report
            // it.
            mNotificationOperator.onGetInboxMsgResponse(this.messages);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
