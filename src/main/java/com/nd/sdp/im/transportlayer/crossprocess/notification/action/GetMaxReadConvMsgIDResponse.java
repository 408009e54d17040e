/*
 * Tells the operator the highest read message id in a conversation, passing the conversation id
 * and that id.
 */
package com.nd.sdp.im.transportlayer.crossprocess.notification.action;

import android.os.RemoteException;

import com.nd.sdp.im.transportlayer.crossprocess.notification.BaseNotificationAction;

/**
 * 获取群组最大读时通知。
 *
 */
public class GetMaxReadConvMsgIDResponse extends BaseNotificationAction {

    private String convId;
    private long maxReadMsgId;

    /**
     * Both values are stored as given. The id is not checked for zero or negative values.
     */
    public GetMaxReadConvMsgIDResponse(String convId, long maxReadMsgId) {
        this.convId = convId;
        this.maxReadMsgId = maxReadMsgId;
    }

    @Override
    protected void doAction() {
        try {
            // RemoteException is printed and swallowed instead of propagating to the base run.
            mNotificationOperator.onGetMaxReadConvMsgIDResponse(this.convId, this.maxReadMsgId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
