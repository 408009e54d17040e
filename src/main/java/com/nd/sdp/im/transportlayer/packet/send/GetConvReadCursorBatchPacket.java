/*
 * Fetches the read cursors (last read message id) of several conversations in one request and
 * hands them to onMessageRead. getBody skips empty ids, returns null when none remain, and routes
 * the request to the first usable conversation. onServerResponse maps each returned cursor to a
 * ConvReadCursor. An empty cursor list or a parse failure produces no callback at all, and a send
 * failure is only logged. The constructor gives the base class MIDDLE priority plus the values 60
 * and 5.
 */
package com.nd.sdp.im.transportlayer.packet.send;

import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.nd.sdp.im.protobuf.rpc.Common;
import com.nd.sdp.im.protobuf.rpc.Dispatch;
import com.nd.sdp.im.transportlayer.Utils.MessagePriority;
import com.nd.sdp.im.transportlayer.Utils.PacketHelper;
import com.nd.sdp.im.transportlayer.Utils.TransportLogUtils;
import com.nd.sdp.im.transportlayer.aidl.outstream.ConvReadCursor;
import com.nd.sdp.im.transportlayer.codec.CreateCommonRes;
import com.nd.sdp.im.transportlayer.codec.MsgData;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量获取会话的已读游标
 */
public class GetConvReadCursorBatchPacket extends SDPBaseSendPacket {

	private List<String> conversationIds;
	private static final String logTag = GetConvReadCursorBatchPacket.class.getSimpleName();

	public GetConvReadCursorBatchPacket(List<String> conversations) {
		super(MessagePriority.MIDDLE, 60, 5);
		if (conversations == null || conversations.size() <= 0) {
			throw new IllegalArgumentException(
					"Conversation id list can not be empty.");
		}
		this.conversationIds = conversations;

	}

	@Override
	public SDPBaseSendPacket genNewPacketCopy() {
		GetConvReadCursorBatchPacket p = new GetConvReadCursorBatchPacket(
				this.conversationIds);
		p.copyRetryTime(this);
		return p;
	}

	@Override
	public byte[] getBody() {

		printPacketInfo();
		List<Common.ConversationID> convList = new ArrayList<Common.ConversationID>();
		// Example: for ["a", "", "b"] the request carries a and b, and a becomes the target. For
		// ["", null] both are skipped because TextUtils.isEmpty is true for null, so convList
		// stays empty and getBody returns null.
		for (String convId : conversationIds) {
			if (TextUtils.isEmpty(convId)) {
				continue;
			}

			Common.ConversationID conv = Common.ConversationID.newBuilder().setConvid(convId)
					.build();
			convList.add(conv);
		}

		if (convList.size() <= 0) {
			return null;
		}

		Dispatch.GetConvReadCursorBatchRequest batchreq = Dispatch.GetConvReadCursorBatchRequest
				.newBuilder().addAllConv(convList).build();
		// 以第一个会话作为请求目标
		com.nd.sdp.im.protobuf.rpc.Package.Uri convUri = CreateCommonRes.createDispUriResourceConversation(convList.get(0).getConvid());

		com.nd.sdp.im.protobuf.rpc.Package.RequestMsg msg = com.nd.sdp.im.protobuf.rpc.Package.RequestMsg.newBuilder()
				.setMethodId(28725).setSeq(this.getSeq())
				.setData(batchreq.toByteString()).build();

		com.nd.sdp.im.protobuf.rpc.Package.Body body = com.nd.sdp.im.protobuf.rpc.Package.Body.newBuilder().addTargets(convUri)
				.addMsgs(msg.toByteString()).build();

		byte[] s = PacketHelper.genTransportByteStream(body.toByteArray());

		return s;
	}

	@Override
	public void onServerResponse(MsgData data) {

		if (data == null) {
			return;
		}

		printResponseInfo(data);

		try {

			Dispatch.GetConvReadCursorBatchResponse batchReq = Dispatch.GetConvReadCursorBatchResponse
					.parseFrom(data.getData());
			List<Dispatch.ConvReadCursor> list = batchReq.getCursorsList();
			// An empty list returns here without calling mNotification, which looks the same to
			// the caller as a parse failure.
			if (list == null || list.size() <= 0) {
				return;
			}

			ArrayList<ConvReadCursor> al = new ArrayList<ConvReadCursor>();

			for (Dispatch.ConvReadCursor res : list) {
				ConvReadCursor readCa = new ConvReadCursor();
				// Only the conversation id and the cursor are copied. The cursor time is not read
				// here, unlike in GetPartnerReadCursorBatchPacket.
				readCa.conversationId = res.getConv().getConvid();
				readCa.lastReadMsgId = res.getCursor();
				al.add(readCa);
			}
			this.mNotification.onMessageRead(al);

		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSendFailed() {
		TransportLogUtils.UploadLogW(logTag, "SendPacket Failed");
	}

}
