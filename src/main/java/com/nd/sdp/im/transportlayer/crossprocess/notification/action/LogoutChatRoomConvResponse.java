/*
 * Carries the outcome of leaving a chat-room conversation, a success flag plus the conversation
 * id, and passes both unchanged to the notification operator when doAction runs.
 */
package com.nd.sdp.im.transportlayer.crossprocess.notification.action;

import android.os.RemoteException;

import com.nd.sdp.im.transportlayer.crossprocess.notification.BaseNotificationAction;

public class LogoutChatRoomConvResponse extends BaseNotificationAction {

    private boolean isSuccess;
    private String conversationId;


    public LogoutChatRoomConvResponse(boolean isSuccess, String conversationId) {
        this.isSuccess = isSuccess;
        this.conversationId = conversationId;
    }

    @Override
    protected void doAction() {
        // Values pass through unchecked; a RemoteException is printed and not rethrown.
        try {
            mNotificationOperator.onLogoutChatRoomConvResponse(isSuccess, conversationId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
