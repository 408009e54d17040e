/*
 * Handles the core's response to a recall request. The error text is mapped to a recall flag on
 * the message. When the flag is 2, the message is saved, its transmitting task is removed and its
 * search entry is deleted. Whatever the flag, the conversation and the dispatcher are then
 * notified.
 */
package com.nd.android.coresdk.transportLayer.listenerImpl;

import android.text.TextUtils;

import com.nd.android.coresdk.common.Instance;
import com.nd.android.coresdk.common.tools.ChatLog;
import com.nd.android.coresdk.conversation.ConversationManager;
import com.nd.android.coresdk.conversation.impl.IMConversationImpl;
import com.nd.android.coresdk.conversation.interfaces.IIMConversation;
import com.nd.android.coresdk.message.IMSDKMessageUtils;
import com.nd.android.coresdk.message.MessageDispatcher;
import com.nd.android.coresdk.message.db.MessageDbOperator;
import com.nd.android.coresdk.message.db.MessageSearchDb;
import com.nd.android.coresdk.message.ext.MessageExt;
import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.sdp.im.imcore.callback.OnMessageRecallListener;
import com.nd.sdp.im.imcore.message.ISendMessage;

/**
 * 消息回撤
 */
public class OnMessageRecallListenerImpl implements OnMessageRecallListener {

    @Override
    public void onResponse(ISendMessage msg, String errorMessage) {

        // Only IMMessage objects whose conversation ConversationManager can find go further.
        if (msg == null || !(msg instanceof IMMessage)) {
            return;
        }

        IIMConversation conversation = Instance.get(ConversationManager.class).getConversation(msg.getConversationId());
        if (conversation == null) {
            return;
        }
        IMMessage message = (IMMessage)msg;

        // The flag is set on the message rather than returned; the check below reads it back.
        getRecallFlag(message, errorMessage);
        // Flag 2 is the only case that changes stored data. Flags 3 and 4 leave the database and
        // search index alone but still reach both listeners.
        if (message.getRecallFlag() == 2) {
            MessageDbOperator.saveOrUpdate(message);
            IMSDKMessageUtils.removeTransmittingTask(message);
            MessageSearchDb.delete(message.getLocalMsgID());

            // The "recall" extension is added after the save, on the in-memory message, and only
            // when the recall text is non-empty.
            String text = message.getRecallMsg();
            if (!TextUtils.isEmpty(text)) {
                message.addExt(new MessageExt("recall", text));
            }
        }
        ((IMConversationImpl)conversation).onMessageRecalled(message);
        MessageDispatcher.instance.onMessageRecalled(message);
    }

    /**
     * Maps the error text to a flag: empty text gives 2, the timeout code gives 4, the failed code
     * gives 3, and any other text also gives 2. Codes are compared ignoring case, so
     * "imcore/disp_recall_msg_timeout" still yields 4.
     */
    private void getRecallFlag(IMMessage message, String errorMsg) {
        //没有错误回输，默认是插入提示信息
        if (TextUtils.isEmpty(errorMsg)) {
            ChatLog.d("chatDebug", "invokeCallBackWithErrorMessage:null error message:" + message.getMsgId());
            message.setRecallFlag(2);
        } else if (errorMsg.equalsIgnoreCase("IMCORE/DISP_RECALL_MSG_TIMEOUT")) {
            //回撤请求超时
            ChatLog.d("chatDebug", "invokeCallBackWithErrorMessage:DISP_RECALL_MSG_TIMEOUT:" + message.getMsgId());
            message.setRecallFlag(4);
        } else if (errorMsg.equalsIgnoreCase("IMCORE/DISP_RECALL_MSG_FAILED")) {
            //回撤请求失败
            ChatLog.d("chatDebug", "invokeCallBackWithErrorMessage:DISP_RECALL_MSG_FAILED:" + message.getMsgId());
            message.setRecallFlag(3);
        } else {
            //其他错误一律插入提示信息
            ChatLog.d("chatDebug", "invokeCallBackWithErrorMessage:" + errorMsg + ":" + message.getMsgId());
            message.setRecallFlag(2);
        }

    }
}
