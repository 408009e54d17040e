/*
 * Pages through the current user's inbox: it asks for up to limit messages starting at
 * startInboxId and delivers the converted messages through onGetInboxMsgResponse. getBody
 * addresses the request to the user resource built from the transport manager's current URI, and
 * returns null when no URI is available. Messages that MessageHelper cannot convert are dropped. A
 * malformed payload still delivers an empty list, so a parse error looks like an empty page. Only
 * a send failure calls onGetInboxMsgFailed, which echoes the start id and limit of the failed
 * page.
 */
package com.nd.sdp.im.transportlayer.packet.send;

import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.nd.sdp.im.protobuf.rpc.Sync;
import com.nd.sdp.im.transportlayer.TransportLayerFactory;
import com.nd.sdp.im.transportlayer.Utils.MessageHelper;
import com.nd.sdp.im.transportlayer.Utils.PacketHelper;
import com.nd.sdp.im.transportlayer.Utils.TransportLogUtils;
import com.nd.sdp.im.transportlayer.aidl.outstream.SDPArriveMessage;
import com.nd.sdp.im.transportlayer.codec.CreateCommonRes;
import com.nd.sdp.im.transportlayer.codec.MsgData;

import java.util.ArrayList;

public class GetInboxMsgPacket extends SDPBaseSendPacket {

	private static final String logTag = GetInboxMsgPacket.class.getSimpleName();
	
	private long	startInboxId;
	private int	limit;

	public GetInboxMsgPacket(long startInboxId, int limit) {
		// Both values must be at least 1; zero or a negative value for either one throws.
		if (startInboxId <= 0 || limit <= 0) {
			throw new IllegalArgumentException("Params startInboxId or limit must be negative.");
		}
		
		this.startInboxId = startInboxId;
		this.limit = limit;
		
		mNeedReserveToNextConnection = false;
	}
	
	@Override
	public SDPBaseSendPacket genNewPacketCopy() {
		GetInboxMsgPacket p = new GetInboxMsgPacket(this.startInboxId, this.limit);
		p.copyRetryTime(this);
		
		return p;
	}

	@Override
	public byte[] getBody() {
		printPacketInfo();
		
		String uri = TransportLayerFactory.getInstance().getTransportManager().getCurrentURI();
		if (TextUtils.isEmpty(uri)) {
			return null;
		}

		com.nd.sdp.im.protobuf.rpc.Package.Uri target = CreateCommonRes.createUriResourceUser(uri);
		Sync.GetInboxMsgRequest  req = Sync.GetInboxMsgRequest.newBuilder()
				.setInboxMsgId(startInboxId)
				.setLimit(limit)
				.build();

		com.nd.sdp.im.protobuf.rpc.Package.RequestMsg msg = com.nd.sdp.im.protobuf.rpc.Package.RequestMsg.newBuilder()
				.setMethodId(20500)
				.setSeq(this.getSeq())
				.setData(req.toByteString()).build();

		com.nd.sdp.im.protobuf.rpc.Package.Body body = com.nd.sdp.im.protobuf.rpc.Package.Body.newBuilder().addTargets(target)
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
			Sync.GetInboxMsgResponse res = Sync.GetInboxMsgResponse.parseFrom(data.getData());
			
			final int msgCount = res.getMsgCount();
			
			ArrayList<SDPArriveMessage> list = new ArrayList<SDPArriveMessage>();
			// Indexing up to getMsgCount keeps the server's order. A null from
			// genArriveMessageBody is skipped, so list.size() can be smaller than msgCount, for
			// example 3 returned messages with one unconvertible give a list of 2.
			for (int i=0; i< msgCount; i++) {
				SDPArriveMessage message = MessageHelper.genArriveMessageBody(res.getMsg(i));
				if (message != null) {
					list.add(message);
				}
			}
			
			mNotification.onGetInboxMsgResponse(list);
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
			TransportLogUtils.UploadLogE(logTag, "Error Happened in Complete:" + e.getLocalizedMessage());
			
			ArrayList<SDPArriveMessage> list = new ArrayList<SDPArriveMessage>();
			mNotification.onGetInboxMsgResponse(list);
		}
	}

	@Override
	public void onSendFailed() {
		mNotification.onGetInboxMsgFailed(this.startInboxId, this.limit);
	}

}
