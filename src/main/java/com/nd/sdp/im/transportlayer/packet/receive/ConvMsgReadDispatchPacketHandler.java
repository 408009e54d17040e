/*
 * Turns a read-receipt notification into a single ConvReadCursor. The cursor holds the
 * conversation ID from the sender URI and the last-read message ID from the body, and goes to the
 * notification operator inside a one-element list.
 */
package com.nd.sdp.im.transportlayer.packet.receive;

import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.nd.sdp.im.protobuf.rpc.Dispatch;
import com.nd.sdp.im.transportlayer.Utils.PacketHelper;
import com.nd.sdp.im.transportlayer.aidl.outstream.ConvReadCursor;
import com.nd.sdp.im.transportlayer.codec.MsgData;

import java.util.ArrayList;

/**
 * 已读回执
 */
public class ConvMsgReadDispatchPacketHandler extends BaseDispatchPacketHandler {
    @Override
    public void onReceived(MsgData data) {
        if (data == null) return;

        printServerDispatchBriefInfo(data);
        try {
            //获取会话id
            String convID = PacketHelper.getConversationID(data.getFromUri());

            // An empty conversation ID drops the packet before the body is parsed.
            if (TextUtils.isEmpty(convID)) {
                return;
            }
            Dispatch.ConvMsgReadNotify body = Dispatch.ConvMsgReadNotify.parseFrom(data.getData());
            long cursor = body.getConvMsgId();
            //获取更新数据
            ConvReadCursor readCursor = new ConvReadCursor();
            readCursor.conversationId = convID;
            readCursor.lastReadMsgId = cursor;
            // onMessageRead takes a list, so the single cursor is wrapped in one.
            ArrayList<ConvReadCursor> cursors = new ArrayList<>();
            cursors.add(readCursor);
            mNotification.onMessageRead(cursors);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }

    }
}
