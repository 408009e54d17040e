/*
 * Holds the four chat-room login values from construction until doAction, which passes them in the
 * same order to the remote operator's onLoginChatRoomConvResponse.
 */
package com.nd.sdp.im.transportlayer.crossprocess.notification.action;

import android.os.RemoteException;

import com.nd.sdp.im.transportlayer.crossprocess.notification.BaseNotificationAction;

/**
 * Reports the outcome of entering a chat-room conversation, with its member count or the server's
 * error message.
 */
public class LoginChatRoomConvResponse extends BaseNotificationAction {

    /**
     * Set only in the constructor, so each action reports exactly the values it was built with.
     */
    private boolean isSuccess;
    private String conversationId;
    private int memberCount;
    private String errMsg;

    public LoginChatRoomConvResponse(boolean isSuccess, String conversationId, int memberCount, String errMsg) {
        this.isSuccess = isSuccess;
        this.conversationId = conversationId;
        this.memberCount = memberCount;
        this.errMsg = errMsg;
    }

    @Override
    protected void doAction() {
        // A RemoteException is only printed; this action does not retry or report the failed
        // delivery.
        try {
            mNotificationOperator.onLoginChatRoomConvResponse(isSuccess, conversationId, memberCount, errMsg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
