/*
 * Turns a server push about a newly arrived inbox message into one arrival callback. It logs the
 * packet and requires a conversation ID derived from the sender URI. It then parses the payload as
 * an inbox-arrived notification, converts it with MessageHelper and forwards the result to the
 * shared notification sink. A missing piece ends handling quietly, and a malformed payload is only
 * logged.
 */
package com.nd.sdp.im.transportlayer.packet.receive;

import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.nd.sdp.im.protobuf.rpc.Sync;
import com.nd.sdp.im.transportlayer.Utils.IMLogger;
import com.nd.sdp.im.transportlayer.Utils.MessageHelper;
import com.nd.sdp.im.transportlayer.Utils.PacketHelper;
import com.nd.sdp.im.transportlayer.aidl.outstream.SDPArriveMessage;
import com.nd.sdp.im.transportlayer.codec.MsgData;

/**
 * 处理服务端下发的收件箱消息到达通知
 *
 */
public class InboxMsgArrivedDispatchPacketHandler extends BaseDispatchPacketHandler {
    private static final String logTag = InboxMsgArrivedDispatchPacketHandler.class.getSimpleName();

    @Override
    public void onReceived(MsgData msgData) {
        if (msgData == null) {
            return;
        }

        printServerDispatchBriefInfo(msgData);

        try {
            String convID = PacketHelper.getConversationID(msgData.getFromUri());
            // The conversation ID only gates handling; it is not used after this check.
            if(TextUtils.isEmpty(convID)){
                return;
            }
            
            Sync.InboxMsgArrivedNotify notify = Sync.InboxMsgArrivedNotify.parseFrom(msgData.getData());

            SDPArriveMessage pam = MessageHelper.genArriveMessageBody(notify);
            if(pam==null){     
            	return;
            }

            mNotification.onOneMessageArrived(pam);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            IMLogger.e(logTag, "onReceived error:" + e.getMessage());
        }
    }

}
