/*
 * Asks the server to mark one message of a conversation as read. The request is addressed to that
 * conversation's URI and carries only the message id. The message constructor validates the
 * message and caches the packet; the CachedPacket constructor rebuilds it from storage through the
 * parent class. A 200 response deletes the cached row, while other statuses and send failures
 * leave it cached.
 */
package com.nd.sdp.im.transportlayer.packet.send;

import android.text.TextUtils;

import com.nd.sdp.im.protobuf.rpc.Dispatch.MarkreadConvMsgRequest;
import com.nd.sdp.im.protobuf.rpc.Package.Body;
import com.nd.sdp.im.protobuf.rpc.Package.RequestMsg;
import com.nd.sdp.im.protobuf.rpc.Package.Uri;
import com.nd.sdp.im.transportlayer.Utils.PacketHelper;
import com.nd.sdp.im.transportlayer.Utils.TransportLogUtils;
import com.nd.sdp.im.transportlayer.aidl.instream.IMessage;
import com.nd.sdp.im.transportlayer.cache.CachedPacket;
import com.nd.sdp.im.transportlayer.codec.CreateCommonRes;
import com.nd.sdp.im.transportlayer.codec.MsgData;

/**
 * @Description：标记会话消息为已读
 */
public class MarkReadConvMsgPacket extends SDPMessageSendPacketSupportCache {
    /**
     * The check runs after super(message) and uses the argument directly. A blank conversation id,
     * or a msgId of zero or less, throws before cache(), so no row is written for it.
     */
    public MarkReadConvMsgPacket(IMessage message) {
        super(message);
        if(TextUtils.isEmpty(message.getConversationId())
           || message.getMsgId() <= 0) {
            throw new IllegalArgumentException("Message convId or msgId illegal.");
        }
        cache();
    }

    public MarkReadConvMsgPacket(CachedPacket cachedPacket) {
        super(cachedPacket);
    }

    @Override
    public SDPBaseSendPacket genNewPacketCopy() {
        // The copy goes through the validating constructor, so it writes its own cache row with a
        // new seq; the retry count is then copied over.
        MarkReadConvMsgPacket MarkReadConvMsgPacket = new MarkReadConvMsgPacket(mMessage);
        MarkReadConvMsgPacket.copyRetryTime(this);
        return MarkReadConvMsgPacket;
    }

    @Override
    public byte[] getBody() {
        printPacketInfo();

        // Both values are read from mMessage each time the body is built.
        String convId = mMessage.getConversationId();
        long msgId = mMessage.getMsgId();

        Uri uri = CreateCommonRes.createDispUriResourceConversation(convId);
        // Only the message id goes into the request; the conversation is identified by the target
        // URI.
        MarkreadConvMsgRequest getMsgReq = MarkreadConvMsgRequest.newBuilder()
                                                          .setConvMsgId(msgId)
                                                          .build();
        RequestMsg message = RequestMsg.newBuilder()
                                     .setMethodId(28721)
                                     .setSeq(getSeq())
                                     .setData(getMsgReq.toByteString())
                                     .build();

        //传输层body
        Body body = Body.newBuilder()
                            .addTargets(uri)
                            .addMsgs(message.toByteString())
                            .build();
        //转换为二进制流
        byte[] dispMsg = body.toByteArray();
        return PacketHelper.genTransportByteStream(dispMsg);
    }

    @Override
    public void onServerResponse(MsgData message) {
        //服务器回消息，交易层已经将消息包解析好了，这里直接判断状态码即可
        if (message == null) {
            return;
        }

        // Same rule as the delivered packet: only status 200 deletes the cached row.
        deleteCachedPacketOnSuccess(message.getStatusCode());
        printResponseInfo(message);
        TransportLogUtils.UploadLogI("MarkReadConvMsgPacket",
                                     "MarkReadConvMsgPacket response.");
    }

    @Override
    public void onSendFailed() {

    }

    @Override
    public int getPacketType() {
        // cache() passes this type to the insert; MarkConvMsgDeliveredPacket uses 2 instead.
        return 1;
    }

    /**
     * Relies on mCachedPacket having been set by cache() or by the restoring constructor.
     */
    private void deleteCachedPacketOnSuccess(int statusCode) {
        if (statusCode == 200) {
            mCachedPacketOperator.delete(mCachedPacket);
        }
    }
}
