/*
 * Handles a batch of online messages for a large conversation. It reads the conversation ID and
 * type from the sender URI and converts each protobuf ConvMsg into an SDPConvMessage. It then
 * hands the list to the notification operator together with the current user's numeric ID. Sender
 * URIs arrive in a parallel list matched to messages by index. They supply the platform type and,
 * when the sender UID is missing, a fallback UID.
 */
package com.nd.sdp.im.transportlayer.packet.receive;

import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.nd.sdp.im.protobuf.rpc.Dispatch;
import com.nd.sdp.im.protobuf.rpc.Persistence;
import com.nd.sdp.im.transportlayer.ITransportLayerManager;
import com.nd.sdp.im.transportlayer.TransportLayerFactory;
import com.nd.sdp.im.transportlayer.Utils.IMLogger;
import com.nd.sdp.im.transportlayer.Utils.MessageHelper;
import com.nd.sdp.im.transportlayer.Utils.PacketHelper;
import com.nd.sdp.im.transportlayer.Utils.PubFunction;
import com.nd.sdp.im.transportlayer.aidl.outstream.SDPConvMessage;
import com.nd.sdp.im.transportlayer.codec.MsgData;
import com.nd.sdp.im.transportlayer.codec.ParseCommonRes;

import java.util.ArrayList;
import java.util.List;

/**
 * 大v分发回调
 */
public class ConvMsgBatchArrivedDispatchPacketHandler extends BaseDispatchPacketHandler {

    /**
     * 大v在线消息分发
     */
    @Override
    public void onReceived(MsgData data) {

        if (data == null) {
            return;
        }
        IMLogger.d("BigConvMessageComplete", "big conv online message received");
        printServerDispatchBriefInfo(data);

        try {
            // A packet whose from-URI yields no conversation ID is dropped before the body is
            // parsed.
            String conversationID = PacketHelper.getConversationID(data.getFromUri());
            if (TextUtils.isEmpty(conversationID)) {
                return;
            }
            int conversationType = PacketHelper.getConversationType(data.getFromUri());

            Dispatch.ConvMsgBatchArrivedNotify body = Dispatch.ConvMsgBatchArrivedNotify.parseFrom(data.getData());
            List<Persistence.ConvMsg> msgList = body.getMsgList();
            List<com.nd.sdp.im.protobuf.rpc.Package.Uri> senderUaUriList = body.getSenderUaUriList();
            int msgCount = msgList.size();
            ArrayList<SDPConvMessage> messageList = new ArrayList<SDPConvMessage>();
            for (int i = 0; i < msgCount; i++) {
                Persistence.ConvMsg convMsg = msgList.get(i);
                SDPConvMessage message = MessageHelper.getConvMessageFromData(convMsg);
                // Messages the helper cannot convert are skipped, but i still advances. Sender
                // URIs therefore stay aligned with the original message positions, not with
                // messageList.
                if (message != null) {
                    messageList.add(message);
                    message.setQosFlag(convMsg.getQosFlag());
                    // The sender list may be shorter than the message list; messages beyond its
                    // end get no platform type or fallback UID from this loop. For example, with 3
                    // messages and 2 URIs, the message at index 2 gets neither.
                    if (i < senderUaUriList.size()) {
                        com.nd.sdp.im.protobuf.rpc.Package.Uri senderUaUri = senderUaUriList.get(i);
                        if (senderUaUri != null) {
                            int platformType = MessageHelper.getPlatformTypeFromUri(senderUaUri);
                            message.setPlatformType(platformType);
                            //发送者UID为空时从发送端Uri中解析
                            if (TextUtils.isEmpty(message.getSendUid())) {
                                // The ID parsed from the URI goes through conVerS2CUid before it
                                // is stored as the sender UID.
                                String strSendUid = ParseCommonRes.parseResourceUserPointUri(senderUaUri);
                                String truncatedId = PubFunction.conVerS2CUid(strSendUid);
                                message.setStrSendUid(truncatedId);
                            }
                        }
                    }
                }
            }
            ITransportLayerManager tManager = TransportLayerFactory.getInstance().getTransportManager();
            // The current URI string is parsed as a long. Without a transport manager the user ID
            // falls back to 0.
            long curUid = tManager != null?Long.parseLong(tManager.getCurrentURI()):0;
            mNotification.onBigConvMsgBatchArrived(conversationID, conversationType, curUid, messageList);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }
}
