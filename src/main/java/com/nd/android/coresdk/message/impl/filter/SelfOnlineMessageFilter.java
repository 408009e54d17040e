/*
 * Decides whether a message the user sent and received back online should be processed, or matched
 * to a pending send and dropped. Only messages from self with origin 1 and platform type 3 are
 * checked; all others pass.
 */
package com.nd.android.coresdk.message.impl.filter;

import com.nd.android.coresdk.common.tools.ChatLog;
import com.nd.android.coresdk.conversation.ConversationManager;
import com.nd.android.coresdk.conversation.impl.IMConversationImpl;
import com.nd.android.coresdk.conversation.interfaces.IIMConversation;
import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.android.coresdk.message.interfaces.IMessageFilter;
import com.nd.android.coresdk.message.pool.SendingMessagePool;

public class SelfOnlineMessageFilter implements IMessageFilter {
    @Override
    public boolean isValid(IMMessage msg) {
        // 1、仅需判断自己发的消息
        if (!msg.isFromSelf()) {
            return true;
        }
        // 2、仅需判断本人在线消息
        if (msg.getMessageOrigin() != 1) {
            return true;
        }
        // 3、仅平台类型为3的消息才继续判断
        if (msg.getPlatformType() == 3) {
            // 不保存数据库的消息直接过滤
            if (!msg.isSaveDb()) {
                return false;
            }

            // 4、从内存发送池中查找sequence等于该msgSeq的消息，找到则不再继续处理
            IMMessage seqMsg = SendingMessagePool.getInstance().getSeq(msg.getMsgSeq());
            if (seqMsg != null) {
                if (seqMsg.getStatus() == 1) {
                    IIMConversation conversation = ConversationManager.getInstance().getConversation(seqMsg.getConversationId());
                    if (conversation != null) {
                        ChatLog.d("SendingMessagePool", "notify message status by receive message");
                        // 发送出去的消息
                        msg.setLocalMessageId(seqMsg.getLocalMsgID());
                        SendingMessagePool.getInstance().changeSendStatus(msg, (IMConversationImpl) conversation, 3);
                    }
                }
                return false;
            }
        }
        return true;
    }
}
