/*
 * Asks the server to recall a message, identified by its conversation and its send time. The
 * constructor sets MIDDLE priority, an over-time span of 60 and one retry. getBody builds the
 * request only when the conversation id is present and the time is positive. Server replies and
 * send failures are both reported to the notification operator together with the original message.
 */
package com.nd.sdp.im.transportlayer.packet.send;

import android.text.TextUtils;

import com.nd.sdp.im.protobuf.rpc.Dispatch.RecallMsgRequest;
import com.nd.sdp.im.protobuf.rpc.Package.Body;
import com.nd.sdp.im.protobuf.rpc.Package.RequestMsg;
import com.nd.sdp.im.protobuf.rpc.Package.Uri;
import com.nd.sdp.im.transportlayer.Utils.MessagePriority;
import com.nd.sdp.im.transportlayer.Utils.PacketHelper;
import com.nd.sdp.im.transportlayer.aidl.instream.BaseSdpMessage;
import com.nd.sdp.im.transportlayer.aidl.instream.IMessage;
import com.nd.sdp.im.transportlayer.codec.CreateCommonRes;
import com.nd.sdp.im.transportlayer.codec.MsgData;

/**
 * @Description：撤回消息
 */
public class RecallMsgPacket extends SDPMessageSendPacket {
    public RecallMsgPacket(IMessage message) {
        super(message, MessagePriority.MIDDLE, 60, 1);
    }

    @Override
    public SDPBaseSendPacket genNewPacketCopy() {
        // The copy reuses the same message object and keeps the retry count.
        RecallMsgPacket packet = new RecallMsgPacket(mMessage);
        packet.copyRetryTime(this);
        return packet;
    }

    @Override
    public byte[] getBody() {
        printPacketInfo();

        String convId = mMessage.getConversationId();
        long msgTime = mMessage.getTime();
        // Returns null instead of a body when the message cannot be identified, e.g. when its time
        // is 0.
        if(TextUtils.isEmpty(convId) || msgTime <= 0) {
            return null;
        }

        Uri uri = CreateCommonRes.createDispUriResourceConversation(convId);
        // Only the send time goes into the request; the conversation is given by the target URI.
        RecallMsgRequest getMsgReq = RecallMsgRequest.newBuilder()
                                               .setMsgTime(msgTime)
                                               .build();
        RequestMsg message = RequestMsg.newBuilder()
                                     .setMethodId(28726)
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
        //服务器回消息，交易层已经将消息包解析好了，这里无需再做解析了
        if(message == null || message.getFromUri() == null) {
            return;
        }

        printResponseInfo(message);
        String errMsg;
        errMsg = message.getErrMsg();
        // The server's error message is passed on unchanged; the cast requires mMessage to be a
        // BaseSdpMessage.
        mNotification.onRecallMessageResponse((BaseSdpMessage)mMessage, errMsg);
    }

    @Override
    public void onSendFailed() {
        // Reports the failure for the same message, using the same cast.
        mNotification.onRecallMessageFailed((BaseSdpMessage)mMessage);
    }
}
