/*
 * Tells the operator that fetching conversation messages failed. It reports the conversation id,
 * the cursor that was requested and the error code.
 */
package com.nd.sdp.im.transportlayer.crossprocess.notification.action;

import android.os.RemoteException;

import com.nd.sdp.im.transportlayer.crossprocess.notification.BaseNotificationAction;

/**
 * 获取群聊消息失败时进行通知。
 *
 */
public class GetConvMessageFailed extends BaseNotificationAction {

    private String convId;
    private long cursor;
    private int errorCode;

    /**
     * Values are stored unchecked. A null convId passes straight through to the callback.
     */
    public GetConvMessageFailed(String convId, long cursor, int errorCode) {
        this.convId = convId;
        this.cursor = cursor;
        this.errorCode = errorCode;
    }

    @Override
    protected void doAction() {
        try {
            // RemoteException is printed and swallowed here, so the base run does not report it.
            mNotificationOperator.onGetConvMessageFailed(this.convId, this.cursor, this.errorCode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
