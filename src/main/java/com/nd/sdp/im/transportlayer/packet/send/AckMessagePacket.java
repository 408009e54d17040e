/*
 * Builds the request that acknowledges one inbox message to the server, addressed to the user's
 * resource URI. The constructor rejects a non-positive uid or inbox ID. It marks the packet as
 * expecting no ack and as not kept for the next connection. getBody serialises an
 * AckInboxMsgRequest inside a RequestMsg and a Body, then wraps it in the transport frame.
 * Responses and send failures only produce log lines.
 */
package com.nd.sdp.im.transportlayer.packet.send;

import android.text.TextUtils;

import com.nd.sdp.im.protobuf.rpc.Package.Body;
import com.nd.sdp.im.protobuf.rpc.Package.RequestMsg;
import com.nd.sdp.im.protobuf.rpc.Package.Uri;
import com.nd.sdp.im.protobuf.rpc.Sync;
import com.nd.sdp.im.transportlayer.Utils.MessagePriority;
import com.nd.sdp.im.transportlayer.Utils.PacketHelper;
import com.nd.sdp.im.transportlayer.Utils.TransportLogUtils;
import com.nd.sdp.im.transportlayer.aidl.instream.IMessage;
import com.nd.sdp.im.transportlayer.codec.CreateCommonRes;
import com.nd.sdp.im.transportlayer.codec.MsgData;

/**
 * ack server inbox id msg
 *
 */
public class AckMessagePacket extends SDPMessageSendPacket {
    private static final String logTag = AckMessagePacket.class.getSimpleName();

    private long uid = 0;

    public AckMessagePacket(long uid, IMessage message) {
        super(message, MessagePriority.MIDDLE, 60, 1);

        if (uid <= 0) {
            throw new IllegalArgumentException("Uid argument illegal.");
        }

        if (message.getInboxMsgId() <= 0) {
            throw new IllegalArgumentException("Message inbox msg id illegal.");
        }

        this.uid = uid;

        // Flags read by the sending machinery: no ack is expected for this ack, and it is not
        // reserved for a later connection.
        mNeedAck = false;
        mNeedReserveToNextConnection = false;
    }


    @Override
    public SDPBaseSendPacket genNewPacketCopy() {
        // The copy re-runs the constructor checks with the same uid and message, then takes over
        // this packet's retry state through copyRetryTime.
        AckMessagePacket aMsgPacket = new AckMessagePacket(this.uid, mMessage);
        aMsgPacket.copyRetryTime(this);
        return aMsgPacket;
    }

    @Override
    public byte[] getBody() {

        printPacketInfo();

        String userId = String.valueOf(this.uid);
        long     inboxId = mMessage.getInboxMsgId();

        // The inbox ID is re-read from the message at build time; if it is no longer positive,
        // null is returned instead of a frame.
        if(TextUtils.isEmpty(userId) || inboxId<=0)return null;

        //创建ack pb request
        Sync.AckInboxMsgRequest ackRequest = Sync.AckInboxMsgRequest.newBuilder().setInboxMsgId(inboxId).build();
        // The request carries the RPC method ID and this packet's own seq from getSeq.
        RequestMsg ackMsg = RequestMsg.newBuilder().setMethodId(20501).setSeq(getSeq()).setData(ackRequest.toByteString()).build();

        Uri dispatchURI = CreateCommonRes.createUriResourceUser(userId);

        Body      body = Body.newBuilder().addTargets(dispatchURI).addMsgs(ackMsg.toByteString()).build();

        byte[] byteResult = body.toByteArray();
        return  PacketHelper.genTransportByteStream(byteResult);
    }

    @Override
    protected void printPacketInfo() {
        TransportLogUtils.UploadLogW(logTag, "Packet Seq:" + getSeq() + " inboxid:" + mMessage.getInboxMsgId());
    }

    @Override
    public void onServerResponse(MsgData msgData) {

        if(msgData==null)return;

        printResponseInfo(msgData);

        int status = msgData.getStatusCode();
        // A non-200 status is only logged; no listener is told and nothing is resent from here.
        if(status!=200){
            TransportLogUtils.UploadLogW(logTag, "ack message return failed");
        }

    }

    @Override
    public void onSendFailed() {
        TransportLogUtils.UploadLogW(logTag, "AckMessagePacket Failed, seq:" + getSeq() + " ConvId:" + mMessage.getConversationId());
    }
}
