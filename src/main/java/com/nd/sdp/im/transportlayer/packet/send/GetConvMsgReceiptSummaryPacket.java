/*
 * Asks the server, for one conversation, how many users have not yet read each of a batch of
 * conversation message ids, and reports the counts through the notification callback. The
 * constructor rejects an empty conversation id or id array. getBody encodes every id into one
 * request addressed to the conversation, and onServerResponse turns each returned summary into a
 * ReceiptSummary. A parse failure and a send failure both end in onGetConvMsgReceiptSummaryFailed,
 * so the caller gets either a list or a failure signal. genNewPacketCopy rebuilds the packet from
 * the same fields and passes the retry state across through copyRetryTime.
 */
package com.nd.sdp.im.transportlayer.packet.send;

import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.nd.sdp.im.protobuf.rpc.Dispatch;
import com.nd.sdp.im.protobuf.rpc.Persistence;
import com.nd.sdp.im.transportlayer.Utils.PacketHelper;
import com.nd.sdp.im.transportlayer.aidl.outstream.ReceiptSummary;
import com.nd.sdp.im.transportlayer.codec.CreateCommonRes;
import com.nd.sdp.im.transportlayer.codec.MsgData;

import java.util.ArrayList;
import java.util.List;

/**
 * getting the number of conv message's unread users.
 */
public class GetConvMsgReceiptSummaryPacket extends SDPBaseSendPacket {

	private String conversationId;
	private long[] convMsgIdArray;

	public GetConvMsgReceiptSummaryPacket(String convId, long[] convMsgIdArray) {
		if (TextUtils.isEmpty(convId)) {
			throw new IllegalArgumentException("Param convId can not be empty.");
		}
		if (convMsgIdArray == null || convMsgIdArray.length == 0) {
			throw new IllegalArgumentException("Param convMsgIdArray can not be empty.");
		}
		
		this.conversationId = convId;
		// The array is stored by reference, so the copy made by genNewPacketCopy shares it, and
		// any later change made by the caller shows up in getBody.
		this.convMsgIdArray = convMsgIdArray;
	}
	
	@Override
	public SDPBaseSendPacket genNewPacketCopy() {
		GetConvMsgReceiptSummaryPacket p = new GetConvMsgReceiptSummaryPacket(
				this.conversationId,
				this.convMsgIdArray);
		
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
			// The sender's conversation id only decides whether the response is handled; if it
			// cannot be read from the from-URI, the response is dropped with no callback. The
			// success callback then reports the id this packet was built with.
			String convId = PacketHelper.getConversationID(data.getFromUri());
			if (TextUtils.isEmpty(convId)) {
				return;
			}

			// A malformed payload prints a stack trace and reports the request as failed.
			Dispatch.GetConvMsgReceiptSummaryResponse res = Dispatch.GetConvMsgReceiptSummaryResponse.parseFrom(data.getData());
			
			List<Persistence.ReceiptSummary> sumlist = res.getSummaryList();
			
			List<ReceiptSummary> outSumList = new ArrayList<ReceiptSummary>();
			for (Persistence.ReceiptSummary sum : sumlist) {
				outSumList.add(new ReceiptSummary(sum.getConvMsgId(), sum.getUnreadNum()));
			}
			mNotification.onGetConvMsgReceiptSummaryResponse(this.conversationId, outSumList);
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
			mNotification.onGetConvMsgReceiptSummaryFailed();
		}
		
	}

	@Override
	public void onSendFailed() {
		mNotification.onGetConvMsgReceiptSummaryFailed();
	}

	@Override
	public byte[] getBody() {
		printPacketInfo();
		
		Dispatch.GetConvMsgReceiptSummaryRequest.Builder builder = Dispatch.GetConvMsgReceiptSummaryRequest.newBuilder();
		
		// Ids are added in array order and duplicates are not filtered, so an id passed twice is
		// sent twice.
		for (long convMsgId : convMsgIdArray) {
			builder.addConvMsgId(convMsgId);
		}
		
		Dispatch.GetConvMsgReceiptSummaryRequest req = builder.build();

		com.nd.sdp.im.protobuf.rpc.Package.RequestMsg msg = com.nd.sdp.im.protobuf.rpc.Package.RequestMsg.newBuilder()
				.setMethodId(28728)
				.setSeq(this.getSeq())
				.setData(req.toByteString())
				.build();
        
		com.nd.sdp.im.protobuf.rpc.Package.Body body = com.nd.sdp.im.protobuf.rpc.Package.Body.newBuilder()
				.addTargets(CreateCommonRes.createDispUriResourceConversation(conversationId))
				.addMsgs(msg.toByteString())
				.build();

		byte[] s = PacketHelper.genTransportByteStream(body.toByteArray());
		return s;
	}

}
