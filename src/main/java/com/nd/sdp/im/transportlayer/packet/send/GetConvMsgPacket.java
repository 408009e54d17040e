/*
 * Requests a page of conversation messages, starting at a given conversation message ID, and hands
 * the decoded results to listeners. The constructor requires a conversation ID and a positive
 * limit. It marks the request as needing an ack but not kept for the next connection. getBody
 * picks the target URI kind by targetType. Responses are parsed into SDPConvMessage objects, and a
 * parse error or a send failure raises onGetConvMessageFailed with the original ID and limit.
 */
package com.nd.sdp.im.transportlayer.packet.send;

import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.nd.sdp.im.protobuf.rpc.Dispatch;
import com.nd.sdp.im.protobuf.rpc.Package.Body;
import com.nd.sdp.im.protobuf.rpc.Package.RequestMsg;
import com.nd.sdp.im.protobuf.rpc.Package.Uri;
import com.nd.sdp.im.protobuf.rpc.Persistence;
import com.nd.sdp.im.transportlayer.Utils.MessageHelper;
import com.nd.sdp.im.transportlayer.Utils.MessagePriority;
import com.nd.sdp.im.transportlayer.Utils.PacketHelper;
import com.nd.sdp.im.transportlayer.Utils.TransportLogUtils;
import com.nd.sdp.im.transportlayer.aidl.outstream.SDPConvMessage;
import com.nd.sdp.im.transportlayer.codec.CreateCommonRes;
import com.nd.sdp.im.transportlayer.codec.MsgData;

import java.util.ArrayList;
import java.util.List;

public class GetConvMsgPacket extends SDPBaseSendPacket {
    private static final String logTag = GetConvMsgPacket.class.getSimpleName();

    private String convId;
    private long   convMsgId;
    private int limit;
    private int targetType;

    public GetConvMsgPacket(String convId, long convMsgId, int limit, int targetType) {
        super(MessagePriority.MIDDLE, 60, 1);
        // targetType is stored before validation and is never range-checked.
        this.targetType = targetType;
        if (TextUtils.isEmpty(convId) || limit <= 0) {
            throw new IllegalArgumentException("Params illegal.");
        }

        this.convId = convId;
        // convMsgId is not range-checked; zero or negative values go into the request as given.
        this.convMsgId = convMsgId;
        this.limit = limit;

        mNeedReserveToNextConnection = false;

        // ACK when response arrives.
        mNeedAck = true;

    }

    @Override
    public SDPBaseSendPacket genNewPacketCopy() {
        GetConvMsgPacket cmsgPacket = new GetConvMsgPacket(this.convId, this.convMsgId, this.limit, this.targetType);
        cmsgPacket.copyRetryTime(this);
        return cmsgPacket;
    }

    @Override
    public byte[] getBody() {

        printPacketInfo();

        //创建pb对象
        Dispatch.GetConvMsgRequest getConvMsgRequest = Dispatch.GetConvMsgRequest.newBuilder().setConvMsgId(this.convMsgId).setLimit(this.limit).build();
        RequestMsg requestMsg = RequestMsg.newBuilder()
                .setMethodId(28724)
                .setSeq(getSeq())
                .setData(getConvMsgRequest.toByteString()).build();

        // The builder is kept open so the target URI can be added after its kind is chosen.
        Body.Builder builder = Body.newBuilder().addMsgs(requestMsg.toByteString());

        Uri dispatchURI;
        // Only a targetType of 3 selects createCrUriResourceConversation; every other value,
        // including 0, uses the dispatch conversation URI.
        if(3==this.targetType){
        	dispatchURI = CreateCommonRes.createCrUriResourceConversation(this.convId);
       	 	builder.addTargets(dispatchURI);
        }else{
        	dispatchURI = CreateCommonRes.createDispUriResourceConversation(this.convId);
       	 	builder.addTargets(dispatchURI);
        }
       
        Body body = builder.build();

        byte[] byteResult = body.toByteArray();
        return PacketHelper.genTransportByteStream(byteResult);
    }

    @Override
    public void onServerResponse(MsgData msgData) {
        if(msgData==null){
            return;
        }

        printResponseInfo(msgData);

        try {
            // The conversation ID from the URI only gates processing; listeners receive the
            // packet's own convId field instead. An empty ID returns with neither a response nor a
            // failure callback.
            String convID = PacketHelper.getConversationID(msgData.getFromUri());
            if(TextUtils.isEmpty(convID)){
                return;
            }
            Dispatch.GetConvMsgResponse getConvMsgResponse = Dispatch.GetConvMsgResponse.parseFrom(msgData.getData());
            List<Persistence.ConvMsg> list = getConvMsgResponse.getMsgsList();

            int msgCount = list.size();
            List<SDPConvMessage> convMessageList = new ArrayList<SDPConvMessage>();

            // Entries that MessageHelper returns as null are skipped, so the list can be shorter
            // than the server's. For example, 5 returned with 1 unconvertible gives listeners 4.
            for (int i = 0; i < msgCount; i++) {
            	SDPConvMessage temp = MessageHelper.getConvMessageFromData(list.get(i));
            	if(temp!=null){
            		convMessageList.add(temp);
            	}            	
            }

            mNotification.onGetConvMessageResponse(convId, convMessageList);

        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            // Listeners get the original convMsgId and limit, the same values onSendFailed
            // reports.
            mNotification.onGetConvMessageFailed(convId, this.convMsgId, this.limit);
        }
    }

    @Override
    public void onSendFailed() {
        TransportLogUtils.UploadLogW(logTag, "Send Packet Failed, ConvID:" + convId + " ConvMsgID:" + this.convMsgId);
        mNotification.onGetConvMessageFailed(convId, this.convMsgId, this.limit);
    }

}
