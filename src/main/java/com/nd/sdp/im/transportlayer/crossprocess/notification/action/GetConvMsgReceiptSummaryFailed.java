/*
 * Tells the operator that fetching conversation receipt summaries failed. It has no fields, so the
 * callback carries no conversation id or error code.
 */
package com.nd.sdp.im.transportlayer.crossprocess.notification.action;

import android.os.RemoteException;

import com.nd.sdp.im.transportlayer.crossprocess.notification.BaseNotificationAction;

/**
 * 获取群聊消息发送统计数据失败时进行通知。
 *
 */
public class GetConvMsgReceiptSummaryFailed extends BaseNotificationAction {


    @Override
    protected void doAction() {
        try {
            this.mNotificationOperator.onGetConvMsgReceiptSummaryFailed();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
