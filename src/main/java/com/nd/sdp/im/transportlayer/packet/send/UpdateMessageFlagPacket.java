/*
 * Sends a request to set a flag on a conversation message, identified by the message's
 * conversation id and message id, under method id 28737. A reply with a source URI is passed on
 * with the server's error text as its status, and a send failure brings a separate failed
 * callback; both callbacks cast the message to BaseSdpMessage.
 */
package com.nd.sdp.im.transportlayer.packet.send;

import android.text.TextUtils;

import com.nd.sdp.im.protobuf.rpc.Dispatch;
import com.nd.sdp.im.transportlayer.Utils.MessagePriority;
import com.nd.sdp.im.transportlayer.Utils.PacketHelper;
import com.nd.sdp.im.transportlayer.aidl.instream.BaseSdpMessage;
import com.nd.sdp.im.transportlayer.aidl.instream.IMessage;
import com.nd.sdp.im.transportlayer.codec.CreateCommonRes;
import com.nd.sdp.im.transportlayer.codec.MsgData;

/**
 * 更新消息标记的数据包
 *
 */
public class UpdateMessageFlagPacket extends SDPMessageSendPacket {
    private int msgFlag;

    public UpdateMessageFlagPacket(IMessage sdkMessage, int msgFlag) {
        // Middle priority, an overtime of 60 and a retry limit of 1.
        super(sdkMessage, MessagePriority.MIDDLE, 60, 1);
        this.msgFlag = msgFlag;
    }

    @Override
    public byte[] getBody() {
        printPacketInfo();

        String convId = mMessage.getConversationId();

        long msgId = mMessage.getMsgId();

        // Without a conversation id no target URI can be built, so the body is null.
        if(TextUtils.isEmpty(convId)) {
            return null;
        }

        // set uri
        com.nd.sdp.im.protobuf.rpc.Package.Uri uri = CreateCommonRes.createDispUriResourceConversation(convId);

        // set request
        Dispatch.UpdateMsgFlagRequest request =
                Dispatch.UpdateMsgFlagRequest.newBuilder().setConvMsgId(msgId).setMsgFlag(msgFlag).build();

        // set package
        com.nd.sdp.im.protobuf.rpc.Package.RequestMsg msg = com.nd.sdp.im.protobuf.rpc.Package.RequestMsg.newBuilder().setMethodId(28737).setSeq(getSeq())
                .setData(request.toByteString()).build();

        // build Body
        com.nd.sdp.im.protobuf.rpc.Package.Body body = com.nd.sdp.im.protobuf.rpc.Package.Body.newBuilder().addTargets(uri).addMsgs(msg.toByteString()).build();

        // build transport byte stream
        return PacketHelper.genTransportByteStream(body.toByteArray());
    }

    @Override
    public SDPBaseSendPacket genNewPacketCopy() {
        // The copy keeps the same message and flag and the current retry count.
        UpdateMessageFlagPacket newPacket = new UpdateMessageFlagPacket(mMessage, msgFlag);
        newPacket.copyRetryTime(this);
        return newPacket;
    }

    @Override
    public void onServerResponse(MsgData msgData) {
        if (null == msgData) {
            return;
        }

        // Replies without a source URI are dropped before logging, and no listener is notified.
        if (msgData.getFromUri() == null) {
            return;
        }

        printResponseInfo(msgData);

        // 服务端回复的错误信息
        String statusCode = msgData.getErrMsg();

        // Listeners receive the server's error message string, not a numeric code, as the status.
        mNotification.onUpdateMessageFlagResponse((BaseSdpMessage)mMessage, msgFlag, statusCode);
        // 无论是失败还是成功都没什么逻辑处理
    }

    @Override
    public void onSendFailed() {
        mNotification.onUpdateMessageFlagFailed((BaseSdpMessage)mMessage);
    }
}
