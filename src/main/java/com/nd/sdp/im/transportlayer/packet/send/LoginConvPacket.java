/*
 * Joins a chat-room conversation: sends a login request to the chat-room URI of convId and reports
 * the outcome with onLoginChatRoomConvResponse. A 200 response counts as success even when its
 * payload cannot be parsed, in which case the member count is reported as 0. Any other status
 * reports failure with the server's error message. A send failure reports failure with a fixed
 * timeout code, and getBody returns null when the transport manager has no current URI.
 */
package com.nd.sdp.im.transportlayer.packet.send;

import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.nd.sdp.im.protobuf.rpc.ChatRoom;
import com.nd.sdp.im.transportlayer.TransportLayerFactory;
import com.nd.sdp.im.transportlayer.Utils.IMLogger;
import com.nd.sdp.im.transportlayer.Utils.PacketHelper;
import com.nd.sdp.im.transportlayer.codec.CreateCommonRes;
import com.nd.sdp.im.transportlayer.codec.MsgData;

public class LoginConvPacket extends SDPBaseSendPacket {

    private String convId = "";

    public LoginConvPacket(String conv) {
        if (TextUtils.isEmpty(conv)) {
            throw new IllegalArgumentException("Conversation can not be null");
        }

        convId = conv;

    }

    @Override
    public SDPBaseSendPacket genNewPacketCopy() {
        LoginConvPacket p = new LoginConvPacket(this.convId);

        p.copyRetryTime(this);

        return p;
    }

    @Override
    public void onServerResponse(MsgData data) {
        if (data == null) {
            return;
        }

        printResponseInfo(data);

        int statusCode = data.getStatusCode();
        // Example: status 200 with a valid payload holding membercount 12 reports (true, convId,
        // 12, null). Status 200 with an unparsable payload reports (true, convId, 0, null).
        if (200 == statusCode) {
            ChatRoom.LoginConvResponse loginRes = null;
            try {
                loginRes = ChatRoom.LoginConvResponse.parseFrom(data.getData());
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
                IMLogger.w("ChatRoomLoginConvPacket", "onServerResponse parse data fail:" + e.getMessage());
            }

            int memberCount = 0;
            if (loginRes != null) {
                memberCount = loginRes.getMembercount();
            }

            mNotification.onLoginChatRoomConvResponse(true,
                    convId, memberCount, null);
        } else {
            mNotification.onLoginChatRoomConvResponse(
                    false, convId, 0, data.getErrMsg());
        }

    }

    @Override
    public void onSendFailed() {
        mNotification.onLoginChatRoomConvResponse(false, convId, 0, "IM_CORE/LOGIN_CONV_TIME_OUT");
    }

    @Override
    public byte[] getBody() {

        printPacketInfo();

        ChatRoom.LoginConvRequest req = ChatRoom.LoginConvRequest.newBuilder().build();

        com.nd.sdp.im.protobuf.rpc.Package.RequestMsg msg = com.nd.sdp.im.protobuf.rpc.Package.RequestMsg.newBuilder()
                .setMethodId(28928)
                .setSeq(this.getSeq())
                .setData(req.toByteString())
                .build();

        // The current URI only decides whether to send; the target is built from convId alone.
        String curUri = TransportLayerFactory.getInstance().getTransportManager().getCurrentURI();
        if (TextUtils.isEmpty(curUri)) {
            return null;
        }
        com.nd.sdp.im.protobuf.rpc.Package.Uri target = CreateCommonRes.createCrUriResourceConversation(this.convId);

        com.nd.sdp.im.protobuf.rpc.Package.Body body = com.nd.sdp.im.protobuf.rpc.Package.Body.newBuilder()
                .addTargets(target)
                .addMsgs(msg.toByteString())
                .build();

        byte[] s = PacketHelper.genTransportByteStream(body.toByteArray());

        return s;
    }
}
