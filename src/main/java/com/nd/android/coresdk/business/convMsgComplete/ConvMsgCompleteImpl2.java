/*
 * Replaces the default ordering used when completed messages are sorted: messages are ordered
 * first by the upper 32 bits of getTime() and then by message id, and the list is then reversed so
 * it ends up newest-first, as the parent class expects.
 */
package com.nd.android.coresdk.business.convMsgComplete;

import com.nd.android.coresdk.conversation.interfaces.IIMConversation;
import com.nd.android.coresdk.message.interfaces.IMessage;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 会话消息补全的实现类
 * 不同点：消息按照时间、消息id两个维度进行排序
 */

public class ConvMsgCompleteImpl2 extends ConvMsgCompleteImpl implements IConvMsgComplete2 {
    public ConvMsgCompleteImpl2(IIMConversation conversation) {
        super(conversation);
    }

    @Override
    protected void sortMessageList(List<IMessage> messageList) {
        Collections.sort(messageList, new Comparator<IMessage>() {

            @Override
            public int compare(IMessage lhs, IMessage rhs) {
                // Only the bits above the lowest 32 are compared; ties fall back to msgId, e.g.
                // ids 5 and 7 with equal upper bits put 7 first after the reverse.
                long lhsTime = lhs.getTime() >> 32;
                long rhsTime = rhs.getTime() >> 32;

                if (lhsTime > rhsTime) {
                    return 1;
                }

                if (lhsTime == rhsTime) {
                    if (lhs.getMsgId() > rhs.getMsgId()) {
                        return 1;
                    }

                    if (lhs.getMsgId() == rhs.getMsgId()) {
                        return 0;
                    }
                }
                return -1;
            }
        });


        //save by desc
        Collections.reverse(messageList);
    }
}
