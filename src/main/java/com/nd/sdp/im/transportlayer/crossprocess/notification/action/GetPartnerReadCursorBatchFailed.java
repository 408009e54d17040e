/*
 * Tells the operator that a batch fetch of the partner's read cursors failed. No data is carried
 * with the callback.
 */
package com.nd.sdp.im.transportlayer.crossprocess.notification.action;

import android.os.RemoteException;

import com.nd.sdp.im.transportlayer.crossprocess.notification.BaseNotificationAction;

/**
 * 获取对方已读游标失败时通知。
 *
 */
public class GetPartnerReadCursorBatchFailed extends BaseNotificationAction {

    @Override
    protected void doAction() {
        try {
            // The remote failure is printed only, so the base run treats the action as done.
            mNotificationOperator.onGetPartnerReadCursorBatchFailed();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
