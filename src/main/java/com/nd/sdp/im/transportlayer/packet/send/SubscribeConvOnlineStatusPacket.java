/*
 * Asks the server to subscribe to the online status of one conversation. getBody sends an empty
 * SubscribeConvOnlineStatusRequest under method id 28930, aimed at the conversation URI built by
 * createCrUriResourceConversation. Replies are only logged and send failures are ignored, so
 * callers never learn the outcome.
 */
package com.nd.sdp.im.transportlayer.packet.send;

import android.text.TextUtils;

import com.nd.sdp.im.protobuf.rpc.ChatRoom;
import com.nd.sdp.im.transportlayer.Utils.PacketHelper;
import com.nd.sdp.im.transportlayer.codec.CreateCommonRes;
import com.nd.sdp.im.transportlayer.codec.MsgData;

/**
 * 订阅指定会话在线状态的数据包
 */
public class SubscribeConvOnlineStatusPacket extends SDPBaseSendPacket {

    private String convId;

	public SubscribeConvOnlineStatusPacket(String convId) {
        // A null or empty id is refused here, because the target URI is built from it when the
        // body is created.
        if(TextUtils.isEmpty(convId)) {
            throw new IllegalArgumentException("convId empty");
        }
        this.convId = convId;
	}
	
	@Override
	public SDPBaseSendPacket genNewPacketCopy() {
		// The copy is rebuilt from the same id and carries over the current retry count.
		SubscribeConvOnlineStatusPacket newPacket = new SubscribeConvOnlineStatusPacket(convId);
        newPacket.copyRetryTime(this);
        return newPacket;
	}

	@Override
	public void onServerResponse(MsgData msgData) {
		// A null reply is dropped without logging.
		if (null == msgData)
            return;

        printResponseInfo(msgData);
        // 无论成功还是失败，都不管
	}

	@Override
	public byte[] getBody() {
        printPacketInfo();

        // set request
        ChatRoom.SubscribeConvOnlineStatusRequest request =
                ChatRoom.SubscribeConvOnlineStatusRequest.newBuilder().build();

        // set package
        com.nd.sdp.im.protobuf.rpc.Package.RequestMsg msg = com.nd.sdp.im.protobuf.rpc.Package.RequestMsg.newBuilder().setMethodId(28930).setSeq(getSeq()).setData(request.toByteString()).build();
        com.nd.sdp.im.protobuf.rpc.Package.Uri uri = CreateCommonRes.createCrUriResourceConversation(convId);

        // build Body
        com.nd.sdp.im.protobuf.rpc.Package.Body body = com.nd.sdp.im.protobuf.rpc.Package.Body.newBuilder().addTargets(uri).addMsgs(msg.toByteString()).build();

        // build transport byte stream
        return PacketHelper.genTransportByteStream(body.toByteArray());
	}

	@Override
	public void onSendFailed() {
        //不管
	}

}
