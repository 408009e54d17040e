/*
 * Applies transport send results to outgoing IMMessage objects. Success first stamps the server
 * message id and time, then sets status 3; failure sets 2 and forbidden sets 4. All three go
 * through onMessageSendResult, which ignores non-IMMessage and CNF-body messages. For the rest it
 * logs the result, sets the status, looks up the message's conversation and calls
 * setStatusAndNotify.
 */
package com.nd.android.coresdk.transportLayer.listenerImpl;

import com.nd.android.coresdk.common.Instance;
import com.nd.android.coresdk.conversation.ConversationManager;
import com.nd.android.coresdk.conversation.impl.IMConversationImpl;
import com.nd.android.coresdk.message.IMSDKMessageUtils;
import com.nd.android.coresdk.message.body.impl.cnfMessageBody.BaseCNFBody;
import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.sdp.im.imcore.callback.OnMessageSendListener;
import com.nd.sdp.im.imcore.message.ISendMessage;
import com.nd.sdp.im.transportlayer.Utils.TransportLogUtils;

public class OnMessageSendListenerImpl implements OnMessageSendListener {
    @Override
    public void onSuccess(ISendMessage message, long msgId, long time) {
        if (message instanceof IMMessage) {
            IMMessage imMessage = (IMMessage) message;
            // The id and time are set before the shared path, so the notified message already
            // carries the server values.
            imMessage.setMsgId(msgId);
            imMessage.setTime(time);
        }
        onMessageSendResult(message, 3);
    }

    @Override
    public void onFail(ISendMessage message) {
        onMessageSendResult(message, 2);
    }

    @Override
    public void onForbidden(ISendMessage message) {
        onMessageSendResult(message, 4);
    }

    protected void onMessageSendResult(ISendMessage message, int state) {
        // Only IMMessage instances hold status and conversation data, so other types are ignored.
        if (!(message instanceof IMMessage)) {
            return;
        }
        IMMessage imMessage = (IMMessage) message;
        // BCNF 的发送返回 不做任何处理，不更新conversation 和 message 标识发送成功与失败
        if (imMessage.getBody() instanceof BaseCNFBody) {
            return;
        }

        TransportLogUtils.UploadLogW("send-trace", "send message result:[msgseqid=" + message.getMsgSeq() + ",status=" + state + "]");
        // The status is set on the message itself before the conversation lookup and notification.
        imMessage.setStatus(state);

        // 更新本地数据
        ConversationManager manager = Instance.get(ConversationManager.class);
        IMConversationImpl conversation = (IMConversationImpl) manager.getConversation(imMessage.getConversationId());
        IMSDKMessageUtils.setStatusAndNotify(state, imMessage, conversation);
    }
}
