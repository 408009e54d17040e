/*
 * Leaves a chat-room conversation by sending an empty logout request to the chat-room URI of
 * convId. It then reports success for status 200 and failure otherwise via
 * onLogoutChatRoomConvResponse. getBody returns null while the transport manager has no current
 * URI. A send failure produces no callback, so the caller hears nothing when the request never
 * reaches the server.
 */
package com.nd.sdp.im.transportlayer.packet.send;

import android.text.TextUtils;

import com.nd.sdp.im.protobuf.rpc.ChatRoom;
import com.nd.sdp.im.transportlayer.TransportLayerFactory;
import com.nd.sdp.im.transportlayer.Utils.PacketHelper;
import com.nd.sdp.im.transportlayer.codec.CreateCommonRes;
import com.nd.sdp.im.transportlayer.codec.MsgData;

public class LogoutConvPacket extends SDPBaseSendPacket {

    private String convId = "";

    public LogoutConvPacket(String conv) {
        if (TextUtils.isEmpty(conv)) {
            throw new IllegalArgumentException("conv id can not be null");
        }

        this.convId = conv;

    }

    @Override
    public SDPBaseSendPacket genNewPacketCopy() {
        LogoutConvPacket p = new LogoutConvPacket(this.convId);

        p.copyRetryTime(this);

        return p;
    }

    @Override
    public void onServerResponse(MsgData data) {

        if (data == null) {
            return;
        }

        printResponseInfo(data);

        // Any status other than 200, including other 2xx codes, counts as failure, and no error
        // message is forwarded.
        if (200 == data.getStatusCode()) {
            mNotification.onLogoutChatRoomConvResponse(true, convId);
        } else {
            mNotification.onLogoutChatRoomConvResponse(false, convId);
        }


    }

    @Override
    public void onSendFailed() {
    }

    @Override
    public byte[] getBody() {

        printPacketInfo();
        ChatRoom.LogoutConvRequest req = ChatRoom.LogoutConvRequest.newBuilder().build();

        com.nd.sdp.im.protobuf.rpc.Package.RequestMsg msg = com.nd.sdp.im.protobuf.rpc.Package.RequestMsg.newBuilder()
                .setMethodId(28929)
                .setSeq(this.getSeq())
                .setData(req.toByteString())
                .build();

        // The request is already built before this check, and the URI is not used for the target;
        // an empty URI simply stops the send.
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
