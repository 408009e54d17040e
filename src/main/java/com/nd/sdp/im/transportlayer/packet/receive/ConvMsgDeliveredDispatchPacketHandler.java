/*
 * Converts a delivery-receipt notification into ReceiptSummary objects, each pairing a
 * conversation message ID with its unread count. It passes them, with the conversation ID read
 * from the sender URI, to the notification operator.
 */
package com.nd.sdp.im.transportlayer.packet.receive;

import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.nd.sdp.im.protobuf.rpc.Dispatch;
import com.nd.sdp.im.protobuf.rpc.Persistence;
import com.nd.sdp.im.transportlayer.Utils.PacketHelper;
import com.nd.sdp.im.transportlayer.aidl.outstream.ReceiptSummary;
import com.nd.sdp.im.transportlayer.codec.MsgData;

import java.util.ArrayList;
import java.util.List;

/**
 * 送达回执
 */
public class ConvMsgDeliveredDispatchPacketHandler extends BaseDispatchPacketHandler {
    @Override
    public void onReceived(MsgData data) {
        if (data == null)return;
        printServerDispatchBriefInfo(data);
        try {
            //获取群id
            String convID = PacketHelper.getConversationID(data.getFromUri());
            // An empty conversation ID drops the packet before the body is parsed.
            if (TextUtils.isEmpty(convID)) {
                return;
            }
            Dispatch.ConvMsgDeliveredNotify body = Dispatch.ConvMsgDeliveredNotify.parseFrom(data.getData());
            // Summaries are copied by index in server order. A body with zero summaries still
            // sends a notification, with an empty list.
            int size = body.getSummaryCount();
            List<ReceiptSummary> summaries = new ArrayList<>();
            //获取摘要数据
            for (int i = 0; i < size; i++) {
                Persistence.ReceiptSummary summary = body.getSummary(i);
                summaries.add(new ReceiptSummary(summary.getConvMsgId(), summary.getUnreadNum()));
            }
            mNotification.onConvMsgDeliveredDispatch(convID, summaries);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }

    }
}
