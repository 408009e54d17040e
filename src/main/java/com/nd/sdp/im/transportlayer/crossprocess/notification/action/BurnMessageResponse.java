/*
 * Reports the outcome of a burn-after-reading message to the operator: the message, plus a result
 * code and reason text.
 */
package com.nd.sdp.im.transportlayer.crossprocess.notification.action;

import android.os.RemoteException;

import com.nd.sdp.im.transportlayer.aidl.instream.BaseSdpMessage;
import com.nd.sdp.im.transportlayer.crossprocess.notification.BaseMessageNotificationAction;

/**
 * 阅后即焚消息响应时通知。
 *
 */
public class BurnMessageResponse extends BaseMessageNotificationAction {

    private int code;
    private String reason;

    /**
     * code and reason are stored without checks, so reason may be null when it reaches the
     * callback.
     */
    public BurnMessageResponse(BaseSdpMessage message, int code, String reason) {
        super(message);

        this.code = code;
        this.reason = reason;
    }

    @Override
    protected void doAction() {
        try {
            // RemoteException stops here with a stack trace only. The base run sees a normal
            // return.
            mNotificationOperator.onBurnMessageResponse(mMessage, code, reason);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
