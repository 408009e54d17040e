/*
 * Builds and caches a request telling the server which messages in one conversation have been
 * delivered. The main constructor validates the conversation id and message list, then stores the
 * packet through the inherited cache() so it can be sent again after a restart. The CachedPacket
 * constructor rebuilds the packet from a stored row, and deserializePacket copies the restored
 * fields onto it. getBody turns each ConvMsgInfo into a protobuf entry, wraps the request in a
 * RequestMsg addressed to the conversation URI, and frames it with PacketHelper. A 200 status in
 * onServerResponse deletes the cached row; any other status leaves the row in the cache.
 */
package com.nd.sdp.im.transportlayer.packet.send;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.nd.sdp.im.protobuf.rpc.Dispatch;
import com.nd.sdp.im.protobuf.rpc.Dispatch.MarkConvMsgDeliveredRequest;
import com.nd.sdp.im.protobuf.rpc.Package;
import com.nd.sdp.im.protobuf.rpc.Package.Uri;
import com.nd.sdp.im.transportlayer.Utils.PacketHelper;
import com.nd.sdp.im.transportlayer.Utils.TransportLogUtils;
import com.nd.sdp.im.transportlayer.aidl.instream.ConvMsgInfo;
import com.nd.sdp.im.transportlayer.cache.CachedPacket;
import com.nd.sdp.im.transportlayer.codec.CreateCommonRes;
import com.nd.sdp.im.transportlayer.codec.MsgData;

import java.util.List;

/**
 * @Description：标记会话消息已接收
 */
public class MarkConvMsgDeliveredPacket extends SDPBaseSendPacketSupportCache {

    /**
     * 知道哪个会话的消息已送达
     */
    @Expose
    @SerializedName("conv_id")
    private String convId;
    /**
     * 知道该会话下哪些消息已送达
     */
    @Expose
    @SerializedName("conv_msg_infos")
    private List<ConvMsgInfo> convMsgInfos;

    /**
     * An empty convId or a null or empty list throws before anything is stored, so every cached
     * row carries at least one message. cache() runs last because serializePacket reads convId and
     * convMsgInfos.
     */
    public MarkConvMsgDeliveredPacket(String convId, List<ConvMsgInfo> convMsgInfos) {
        super();
        if(TextUtils.isEmpty(convId)) {
            throw new IllegalArgumentException("Param convId can not be empty.");
        }

        if(convMsgInfos == null || convMsgInfos.isEmpty()) {
            throw new IllegalArgumentException("Param convMsgInfos can not be empty.");
        }

        this.convId = convId;
        // The list is kept by reference, and getBody reads it at send time.
        this.convMsgInfos = convMsgInfos;
        cache();
    }

    public String getConvId() {
        return convId;
    }

    public List<ConvMsgInfo> getConvMsgInfos() {
        return convMsgInfos;
    }

    /**
     * Restores from a cache row: the base constructor reuses the stored seq and calls
     * deserializePacket, which fills convId and convMsgInfos.
     */
    public MarkConvMsgDeliveredPacket(CachedPacket cachedPacket) {
        super(cachedPacket);
    }

    @Override
    public SDPBaseSendPacket genNewPacketCopy() {
        // Going through the validating constructor calls cache() again, so the copy gets a fresh
        // seq from initSeq and its own cache row; only the retry count carries over.
        MarkConvMsgDeliveredPacket packet = new MarkConvMsgDeliveredPacket(convId, convMsgInfos);
        packet.copyRetryTime(this);
        return packet;
    }

    @Override
    public void onServerResponse(MsgData message) {
        if (message == null) {
            return;
        }

        // Only status 200 removes the cached row; other statuses keep it for later resending.
        deleteCachedPacketOnSuccess(message.getStatusCode());
        printResponseInfo(message);
        TransportLogUtils.UploadLogI("MarkConvMsgDeliveredPac",
                                     "MarkConvMsgDeliveredPacket response.");
    }

    /**
     * mCachedPacket is set either by cache() or by the restoring constructor, so both construction
     * paths have a row to delete here.
     */
    private void deleteCachedPacketOnSuccess(int statusCode) {
        if (statusCode == 200) {
            mCachedPacketOperator.delete(mCachedPacket);
        }
    }

    @Override
    public SDPBaseSendPacket deserializePacket(String packetContent) {
        // The base class parses into a separate instance and copies only the retry count and seq
        // onto this one. The conversation fields must be copied here, or a restored packet would
        // encode null values.
        MarkConvMsgDeliveredPacket packet = (MarkConvMsgDeliveredPacket) super.deserializePacket(
                packetContent);
        this.convMsgInfos = packet.getConvMsgInfos();
        this.convId = packet.getConvId();
        return packet;
    }

    @Override
    public void onSendFailed() {

    }

    @Override
    public byte[] getBody() {
        printPacketInfo();

        // The request is addressed to the conversation resource URI, not to a user.
        Uri uri = CreateCommonRes.createDispUriResourceConversation(convId);
        MarkConvMsgDeliveredRequest.Builder builder = MarkConvMsgDeliveredRequest.newBuilder();
        ConvMsgInfo convMsgInfo;
        long msgId;
        String senderUid;
        // Adds one Dispatch.ConvMsgInfo per entry, in list order. For example, entries (5, "a")
        // and (9, "b") become two msgInfo items in that order.
        for(int i = 0; i < convMsgInfos.size(); i++) {
            convMsgInfo = convMsgInfos.get(i);
            msgId = convMsgInfo.getConvMsgId();
            senderUid = convMsgInfo.getSenderUid();
            builder.addMsgInfo(Dispatch.ConvMsgInfo.newBuilder()
                                               .setConvMsgId(msgId)
                                               .setSenderUid(senderUid)
                                               .build());
        }
        MarkConvMsgDeliveredRequest getMsgReq = builder.build();
        // The RequestMsg carries the method id, this packet's seq and the encoded request as
        // opaque bytes.
        Package.RequestMsg message = Package.RequestMsg.newBuilder()
                                               .setMethodId(28729)
                                                       .setSeq(getSeq())
                                               .setData(getMsgReq.toByteString())
                                               .build();

        //传输层body
        Package.Body body = Package.Body.newBuilder()
                               .addTargets(uri)
                               .addMsgs(message.toByteString())
                               .build();
        //转换为二进制流
        byte[] dispMsg = body.toByteArray();
        // The serialized Body is passed to PacketHelper for transport framing.
        return PacketHelper.genTransportByteStream(dispMsg);
    }

    @Override
    public int getPacketType() {
        // cache() passes this value to the cache insert, together with the seq, as the row's
        // packet type.
        return 2;
    }
}
