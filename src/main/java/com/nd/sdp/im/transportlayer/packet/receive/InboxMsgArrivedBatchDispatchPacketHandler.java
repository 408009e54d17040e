/*
 * Converts a batch of inbox messages from a protobuf notification into SDPArriveMessage objects.
 * It passes them to the notification operator together with the batch's maximum inbox ID and the
 * count of messages the server reports as remaining.
 */
package com.nd.sdp.im.transportlayer.packet.receive;

import com.google.protobuf.InvalidProtocolBufferException;
import com.nd.sdp.im.protobuf.rpc.Sync;
import com.nd.sdp.im.transportlayer.Utils.IMLogger;
import com.nd.sdp.im.transportlayer.Utils.MessageHelper;
import com.nd.sdp.im.transportlayer.aidl.outstream.SDPArriveMessage;
import com.nd.sdp.im.transportlayer.codec.MsgData;

import java.util.ArrayList;

/**
 * 离线消息回调
 */
public class InboxMsgArrivedBatchDispatchPacketHandler extends BaseDispatchPacketHandler {

    @Override
    public void onReceived(MsgData data) {
        IMLogger.w("InboxMsgArrivedBatchDis", "onReceived");
        if (data == null) {
            return;
        }
        printServerDispatchBriefInfo(data);
        try {
            //返回 data: protobuf
            Sync.InboxMsgArrivedNotifyBatch notifyBatch = Sync.InboxMsgArrivedNotifyBatch.parseFrom(data.getData());
            // Messages the helper cannot convert are dropped, so messageList can be shorter than
            // msgCount; for example, 5 messages with one failure give a list of 4.
            int msgCount = notifyBatch.getMsgCount();
            long inboxMax = notifyBatch.getMaxInboxId();
            ArrayList<SDPArriveMessage> messageList = new ArrayList<SDPArriveMessage>();
            for (int i = 0; i < msgCount; i++) {
                SDPArriveMessage message = MessageHelper.genArriveMessageBody(notifyBatch.getMsg(i));
                if (message != null) {
                    messageList.add(message);
                }
            }
            //获取剩余消息的个数
            int remainCount = 0;
            // remain is an optional field. When it is absent the count stays 0.
            if (notifyBatch.hasRemain()) {
                remainCount = notifyBatch.getRemain();
            }
            IMLogger.w("InboxMsgArrivedBatchDis", "notify batch arrived, msgMax id is "+ inboxMax);
            mNotification.onBatchMessageArrived(messageList, inboxMax, remainCount);
        } catch (InvalidProtocolBufferException e) {
            // A parse failure only prints the stack trace, and no notification is sent.
            e.printStackTrace();
        }
    }
}
