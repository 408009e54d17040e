/*
 * Parses a kick notification from the packet body. It passes the kick reason and the conversation
 * ID, which comes from the MsgData rather than the body, to the notification operator.
 */
package com.nd.sdp.im.transportlayer.packet.receive;

import com.google.protobuf.InvalidProtocolBufferException;
import com.nd.sdp.im.protobuf.rpc.ChatRoom;
import com.nd.sdp.im.transportlayer.codec.MsgData;

/**
 * 群组行为回调
 */
public class ConvMemberKickedDispatchPacketHandler extends BaseDispatchPacketHandler {

    /**
     * 踢人回调
     */
    @Override
    public void onReceived(MsgData data) {
        if (data == null) return;

        printServerDispatchBriefInfo(data);
        try {
            ChatRoom.ConvMemberKickedNotify body = ChatRoom.ConvMemberKickedNotify.parseFrom(data.getData());
            String reason = body.getReason();
            //获取群ID
            String convID = data.getConversationId();
            mNotification.onConvMemberKicked(convID, reason);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }

    }
}
