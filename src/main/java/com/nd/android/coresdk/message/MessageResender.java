/*
 * Retries the user's own failed messages once message completion finishes: it loads all
 * unsuccessful messages from the database and sends each eligible one again through its
 * conversation. A message qualifies only if it comes from the current user, is under 14 days old
 * by server time, has status 2, belongs to a known conversation and allows auto-resend.
 */
package com.nd.android.coresdk.message;

import com.nd.android.coresdk.common.IMServerTimeUtil;
import com.nd.android.coresdk.common.Instance;
import com.nd.android.coresdk.common.tools.ArrayUtils;
import com.nd.android.coresdk.conversation.ConversationManager;
import com.nd.android.coresdk.conversation.interfaces.IIMConversation;
import com.nd.android.coresdk.message.db.MessageDbOperator;
import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.android.coresdk.message.messageComplete.MessageCompleteListener;
import com.nd.sdp.im.transportlayer.Utils.TransportLogUtils;

import java.util.List;

public class MessageResender implements MessageCompleteListener {

    /**
     * 14*24*60*60 = 1209600 seconds.
     */
    private static final long RESEND_TIME_LIMIT = 14*24*60*60;//消息最长重发时间14天(秒)

    @Override
    public void onMessageCompleteFinish() {
        List<IMMessage> imMessageList = MessageDbOperator.getAllUnSuccessMessage();
        if(!ArrayUtils.isEmpty(imMessageList)){
            TransportLogUtils.UploadLogI("autoResend", "start autoResend");
            for (IMMessage imMessage : imMessageList) {
                TransportLogUtils.UploadLogI("autoResend", "resend msg:" + imMessage.getStatus() + "," + imMessage.getMsgSeq());
                if(!imMessage.isFromSelf()){
                    continue;
                }
                // The high 32 bits of the time are compared with server time as seconds. For
                // example, a server time of 2000000 and message seconds of 700000 differ by
                // 1300000, which is at least 1209600, so the message is skipped.
                long msgTimeS = imMessage.getTime() >> 32;
                if(IMServerTimeUtil.getInstance().computeServerTime() - msgTimeS >= RESEND_TIME_LIMIT){
                    TransportLogUtils.UploadLogI("autoResend", "time exceed:" + imMessage.getLocalMsgID());
                    continue;
                }
                if (imMessage.getStatus() == 2) { //仅把未发送成功的消息发送
                    String conversationId = imMessage.getConversationId();
                    IIMConversation imConversation = Instance.get(ConversationManager.class).getConversation(conversationId);
                    if (imConversation != null && imMessage.isNeedAutoResend()) {
                        TransportLogUtils.UploadLogI("autoResend", "resendMessage in order:" + imMessage.getConfig().isSendInOrder());
                        imConversation.sendMessage(imMessage);
                    }
                }
            }
        } else {
            TransportLogUtils.UploadLogI("autoResend", "no message to resend");
        }
    }
}
