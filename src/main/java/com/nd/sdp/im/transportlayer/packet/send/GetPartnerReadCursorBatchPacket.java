/*
 * Fetches, in one request, the read cursors of a list of conversation partners, each identified by
 * a conversation id and a user id. The cursors are delivered as ConvReadCursor objects holding
 * cursor and time through onGetPartnerReadCursorBatchResponse. getBody turns each PartnerInfo into
 * a protobuf PartnerInfo in list order and routes the whole batch to the first partner's
 * conversation. onServerResponse needs a readable conversation id in the sender URI but does not
 * compare it with the requested ones. Both a parse failure and a send failure call
 * onGetPartnerReadCursorBatchFailed.
 */
package com.nd.sdp.im.transportlayer.packet.send;

import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.nd.sdp.im.protobuf.rpc.Dispatch;
import com.nd.sdp.im.protobuf.rpc.Persistence;
import com.nd.sdp.im.transportlayer.Utils.PacketHelper;
import com.nd.sdp.im.transportlayer.aidl.instream.PartnerInfo;
import com.nd.sdp.im.transportlayer.aidl.outstream.ConvReadCursor;
import com.nd.sdp.im.transportlayer.codec.CreateCommonRes;
import com.nd.sdp.im.transportlayer.codec.MsgData;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话对象已读消息游标信息获取
 */
public class GetPartnerReadCursorBatchPacket extends SDPBaseSendPacket {

    private List<PartnerInfo> partnerInfos;

    private static final String logTag = GetPartnerReadCursorBatchPacket.class.getSimpleName();

    public GetPartnerReadCursorBatchPacket(List<PartnerInfo> partnerInfos) {
        if (partnerInfos == null || partnerInfos.isEmpty()) {
            throw new IllegalArgumentException("Param partnerInfos can not be empty.");
        }

        // The list is stored by reference, not copied, so the copy from genNewPacketCopy and every
        // getBody call read the caller's current contents.
        this.partnerInfos = partnerInfos;
    }

    @Override
    public SDPBaseSendPacket genNewPacketCopy() {
        GetPartnerReadCursorBatchPacket p = new GetPartnerReadCursorBatchPacket(
                this.partnerInfos);

        p.copyRetryTime(this);

        return p;
    }

    @Override
    public void onServerResponse(MsgData data) {
        if (data == null) {
            return;
        }
        printResponseInfo(data);

        try {
            // A response whose from-URI has no conversation id is dropped with neither a success
            // nor a failure callback.
            String conversationId = PacketHelper.getConversationID(data.getFromUri());
            if (TextUtils.isEmpty(conversationId)) {
                return;
            }

            Dispatch.GetPartnerReadCursorBatchResponse res = Dispatch.GetPartnerReadCursorBatchResponse.parseFrom(data.getData());
            List<Dispatch.ConvReadCursor> partnerCursorsList = res.getPartnerCursorsList();
            List<ConvReadCursor> convReadCursors = new ArrayList<ConvReadCursor>();
            // One ConvReadCursor is made per returned cursor, in server order. An empty cursor
            // list still yields a success callback with an empty list.
            for (Dispatch.ConvReadCursor cursor : partnerCursorsList ) {
                String convid = cursor.getConv().getConvid();
                long cursorid = cursor.getCursor();
                long time = cursor.getTime();
                convReadCursors.add(new ConvReadCursor(convid, cursorid, time));
            }
            mNotification.onGetPartnerReadCursorBatchResponse(convReadCursors);
        } catch (InvalidProtocolBufferException e) {
            // A parse failure prints a stack trace and reports the request as failed.
            e.printStackTrace();
            mNotification.onGetPartnerReadCursorBatchFailed();
        }
    }

    @Override
    public void onSendFailed() {
        mNotification.onGetPartnerReadCursorBatchFailed();
    }

    @Override
    public byte[] getBody() {
        printPacketInfo();

        Dispatch.GetPartnerReadCursorBatchRequest.Builder builder = Dispatch.GetPartnerReadCursorBatchRequest.newBuilder();

        // There is no de-duplication: two entries with the same convid and uid are sent twice.
        for (PartnerInfo partnerInfo : partnerInfos) {
            String convid = partnerInfo.getConvId();
            String uid = partnerInfo.getUid();
            Persistence.PartnerInfo pb_partnerinfo = Persistence.PartnerInfo.newBuilder()
                    .setConvid(convid)
                    .setUid(uid)
                    .build();
            builder.addPartner(pb_partnerinfo);
        }
        Dispatch.GetPartnerReadCursorBatchRequest req = builder.build();

        com.nd.sdp.im.protobuf.rpc.Package.RequestMsg msg = com.nd.sdp.im.protobuf.rpc.Package.RequestMsg.newBuilder()
                .setMethodId(28736)
                .setSeq(this.getSeq())
                .setData(req.toByteString())
                .build();

        com.nd.sdp.im.protobuf.rpc.Package.Body body = com.nd.sdp.im.protobuf.rpc.Package.Body.newBuilder()
                .addTargets(CreateCommonRes.createDispUriResourceConversation(partnerInfos.get(0).getConvId()))
                .addMsgs(msg.toByteString())
                .build();

        byte[] s = PacketHelper.genTransportByteStream(body.toByteArray());
        return s;
    }

}
