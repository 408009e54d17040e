/*
 * Tells the operator that an inbox fetch failed. It reports the time cursor of the request and the
 * error code.
 */
package com.nd.sdp.im.transportlayer.crossprocess.notification.action;

import android.os.RemoteException;

import com.nd.sdp.im.transportlayer.crossprocess.notification.BaseNotificationAction;

/**
 * 获取InBox消息失败时进行通知。
 *
 */
public class GetInboxMsgFailed extends BaseNotificationAction {

    private long cursor;
    private int errorCode;

    /**
     * oldestMsgTime is stored as cursor, and it is passed to onGetInboxMsgFailed under that role.
     */
    public GetInboxMsgFailed(long oldestMsgTime, int errorCode) {
        this.cursor = oldestMsgTime;
        this.errorCode = errorCode;
    }

    @Override
    protected void doAction() {
        try {
            // A RemoteException is printed and not rethrown.
            mNotificationOperator.onGetInboxMsgFailed(this.cursor, this.errorCode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
