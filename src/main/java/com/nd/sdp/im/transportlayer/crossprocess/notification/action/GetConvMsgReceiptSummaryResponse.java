/*
 * Delivers the receipt summaries fetched for one conversation to the operator, as the conversation
 * id plus the list of ReceiptSummary.
 */
package com.nd.sdp.im.transportlayer.crossprocess.notification.action;

import android.os.RemoteException;

import com.nd.sdp.im.transportlayer.aidl.outstream.ReceiptSummary;
import com.nd.sdp.im.transportlayer.crossprocess.notification.BaseNotificationAction;

import java.util.List;

/**
 * 获取群聊消息发送统计数据成功时进行通知。
 *
 */
public class GetConvMsgReceiptSummaryResponse extends BaseNotificationAction {

    private String convId;
    private List<ReceiptSummary> receipts;


    /**
     * Both arguments are stored unchecked. A null or empty list reaches the callback as given.
     */
    public GetConvMsgReceiptSummaryResponse(String convId, List<ReceiptSummary> receipts) {
        this.convId = convId;
        this.receipts = receipts;
    }

    @Override
    protected void doAction() {
        try {
            // RemoteException is printed and swallowed, so the base run's reporter never sees it.
            this.mNotificationOperator.onGetConvMsgReceiptSummaryResponse(this.convId, this.receipts);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
