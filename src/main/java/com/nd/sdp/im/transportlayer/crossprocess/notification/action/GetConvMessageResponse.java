/*
 * Delivers fetched conversation messages to the operator, as the conversation id plus the list of
 * SDPConvMessage returned by the fetch.
 */
package com.nd.sdp.im.transportlayer.crossprocess.notification.action;

import android.os.RemoteException;

import com.nd.sdp.im.transportlayer.aidl.outstream.SDPConvMessage;
import com.nd.sdp.im.transportlayer.crossprocess.notification.BaseNotificationAction;

import java.util.List;

/**
 * 获取会话消息成功时通知。
 *
 */
public class GetConvMessageResponse extends BaseNotificationAction {

    private String convId;
    private List<SDPConvMessage> messages;

    /**
     * The list is stored as passed. A null or empty list is forwarded unchanged to
     * onGetConvMessageResponse.
     */
    public GetConvMessageResponse(String convId, List<SDPConvMessage> messages) {
        this.convId = convId;
        this.messages = messages;
    }

    @Override
    protected void doAction() {
        try {
            // A remote failure is printed only. It is neither logged nor reported by the base
            // class.
            mNotificationOperator.onGetConvMessageResponse(this.convId, this.messages);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
