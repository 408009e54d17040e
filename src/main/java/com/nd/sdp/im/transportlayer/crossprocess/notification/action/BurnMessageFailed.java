/*
 * Tells the operator that handling of a burn-after-reading message failed, passing along the
 * message that was checked non-null at construction.
 */
package com.nd.sdp.im.transportlayer.crossprocess.notification.action;

import android.os.RemoteException;

import com.nd.sdp.im.transportlayer.aidl.instream.BaseSdpMessage;
import com.nd.sdp.im.transportlayer.crossprocess.notification.BaseMessageNotificationAction;

/**
 * 阅后即焚消息处理失败时通知。
 *
 */
public class BurnMessageFailed extends BaseMessageNotificationAction {

    public BurnMessageFailed(BaseSdpMessage message){
        super(message);
    }

    @Override
    protected void doAction() {

        try {
            // A RemoteException from the cross-process call is printed and swallowed, not
            // reported.
            mNotificationOperator.onBurnMessageFailed(this.mMessage);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
