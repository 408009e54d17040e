/*
 * Logs the user out by sending an empty logout request with no target URI. The response is only
 * printed and a send failure is ignored, so this packet never notifies the caller.
 */
package com.nd.sdp.im.transportlayer.packet.send;

import com.nd.sdp.im.protobuf.rpc.UserAccess;
import com.nd.sdp.im.transportlayer.Utils.MessagePriority;
import com.nd.sdp.im.transportlayer.Utils.PacketHelper;
import com.nd.sdp.im.transportlayer.codec.MsgData;

public class LogoutPacket extends SDPBaseSendPacket {

	/**
	 * 注销用户登录
	 */
	public LogoutPacket() {
		super(MessagePriority.MIDDLE, 60,1);
		// Set to false, the same as in GetInboxMsgPacket.
		mNeedReserveToNextConnection = false;
	}
	
	@Override
	public SDPBaseSendPacket genNewPacketCopy() {
		LogoutPacket p = new LogoutPacket();
		
		p.copyRetryTime(this);
		
		return p;
	}

	@Override
	public byte[] getBody() {

		printPacketInfo();

		UserAccess.LogoutRequest req = UserAccess.LogoutRequest.newBuilder()
				.build();

		// The sequence number is read from the mSeq field directly, where the other packets here
		// call getSeq().
		com.nd.sdp.im.protobuf.rpc.Package.RequestMsg msg = com.nd.sdp.im.protobuf.rpc.Package.RequestMsg.newBuilder()
				.setMethodId(16386)
				.setSeq(this.mSeq)
				.setData(req.toByteString()).build();

		com.nd.sdp.im.protobuf.rpc.Package.Body body = com.nd.sdp.im.protobuf.rpc.Package.Body.newBuilder().addMsgs(msg.toByteString()).build();

		byte[] s = PacketHelper.genTransportByteStream(body.toByteArray());

		return s;
	}

	@Override
	public void onServerResponse(MsgData data) {

		if (data == null)
			return;

		printResponseInfo(data);

	}

	@Override
	public void onSendFailed() {
	}
	
}
