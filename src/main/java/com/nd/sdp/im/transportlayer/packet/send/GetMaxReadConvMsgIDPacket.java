/*
 * Asks the server for the highest message id already read in the conversation of the wrapped
 * IMessage, and reports it with onGetMaxReadConvMsgIDResponse. The request payload is empty; the
 * conversation travels only in the target URI. getBody returns null when the message has no
 * conversation id. onServerResponse ignores any response whose status is not 200 or whose sender
 * URI yields no conversation id. Parse errors are only printed and send failures do nothing, so no
 * failure callback is raised.
 */
package com.nd.sdp.im.transportlayer.packet.send;

import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.nd.sdp.im.protobuf.rpc.Dispatch;
import com.nd.sdp.im.transportlayer.Utils.MessagePriority;
import com.nd.sdp.im.transportlayer.Utils.PacketHelper;
import com.nd.sdp.im.transportlayer.aidl.instream.IMessage;
import com.nd.sdp.im.transportlayer.codec.CreateCommonRes;
import com.nd.sdp.im.transportlayer.codec.MsgData;

/**
 * 获取当前会话已读的msg id
 *
 */

public class GetMaxReadConvMsgIDPacket extends SDPMessageSendPacket {

    public GetMaxReadConvMsgIDPacket(IMessage message) {
        // Passes MIDDLE priority and the values 60 and 1 to the base class; genNewPacketCopy wraps
        // the same mMessage object again.
        super(message, MessagePriority.MIDDLE, 60, 1);
    }

    @Override
    public SDPBaseSendPacket genNewPacketCopy() {
        GetMaxReadConvMsgIDPacket p = new GetMaxReadConvMsgIDPacket(mMessage);
        p.copyRetryTime(this);
        return p;
    }

    @Override
    public byte[] getBody() {
        String conversationId = mMessage.getConversationId();
        if (TextUtils.isEmpty(conversationId)) {
            return null;
        }
        printPacketInfo();

        com.nd.sdp.im.protobuf.rpc.Package.Uri target = CreateCommonRes.createDispUriResourceConversation(conversationId);
        Dispatch.GetMaxReadConvMsgIDRequest req = Dispatch.GetMaxReadConvMsgIDRequest.newBuilder()
                .build();

        com.nd.sdp.im.protobuf.rpc.Package.RequestMsg msg = com.nd.sdp.im.protobuf.rpc.Package.RequestMsg.newBuilder()
                .setMethodId(28722)
                .setSeq(this.getSeq())
                .setData(req.toByteString()).build();

        com.nd.sdp.im.protobuf.rpc.Package.Body body = com.nd.sdp.im.protobuf.rpc.Package.Body.newBuilder()
                .addTargets(target)
                .addMsgs(msg.toByteString())
                .build();

        byte[] s = PacketHelper.genTransportByteStream(body.toByteArray());
        return s;
    }

    @Override
    public void onSendFailed() {
    }

    @Override
    public void onServerResponse(MsgData data) {
        if (data == null) {
            return;
        }
        // A non-200 response returns before printResponseInfo, so it is neither logged here nor
        // reported.
        if(data.getStatusCode() != 200){
            return;
        }
        printResponseInfo(data);

        try {
            // The reported conversation id comes from the response's from-URI, not from mMessage.
            String conversationId = PacketHelper.getConversationID(data.getFromUri());
            if (TextUtils.isEmpty(conversationId)) {
                return;
            }

            Dispatch.GetMaxReadConvMsgIDResponse res = Dispatch.GetMaxReadConvMsgIDResponse.parseFrom(data.getData());
            long maxReadMsgId = res.getConvMsgId();

            mNotification.onGetMaxReadConvMsgIDResponse(conversationId, maxReadMsgId);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }
}
