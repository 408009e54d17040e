/*
 * Completion step for conversation type 0: a message may continue only if ConversationManager
 * already knows its conversation id.
 */
package com.nd.android.coresdk.message.impl.complete;

import com.nd.android.coresdk.common.Instance;
import com.nd.android.coresdk.common.enumConst.ProcessorResult;
import com.nd.android.coresdk.conversation.ConversationManager;
import com.nd.android.coresdk.conversation.interfaces.IIMConversation;
import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.android.coresdk.message.interfaces.IMessageInfoComplete;

public class P2pMessageInfoComplete implements IMessageInfoComplete {

    @Override
    public ProcessorResult toComplete(IMMessage msg) {
        IIMConversation conversation = Instance.get(ConversationManager.class).getConversation(msg.getConversationId());
        // A missing conversation yields UNKNOWN rather than FINISH, so the result differs from
        // that of a message with no handler.
        if (conversation == null) {
            return ProcessorResult.UNKNOWN;
        }
        return ProcessorResult.CONTINUE;
    }
}
