/*
 * Picks a completion step for an incoming message by its conversation type, runs it, and reports
 * the outcome as a ProcessorResult. One shared instance is built eagerly, and its constructor
 * registers P2pMessageInfoComplete under key 0.
 */
package com.nd.android.coresdk.message.impl.complete;

import com.nd.android.coresdk.common.AbstractFactory;
import com.nd.android.coresdk.common.enumConst.ProcessorResult;
import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.android.coresdk.message.interfaces.IMessageInfoComplete;

public class MessageInfoComplete extends AbstractFactory<Integer, IMessageInfoComplete> {

    private static final MessageInfoComplete instance = new MessageInfoComplete();

    public static MessageInfoComplete getInstance() {
        return instance;
    }

    private MessageInfoComplete() {
        register(0, new P2pMessageInfoComplete());
    }

    public ProcessorResult completeInfo(IMMessage msg) {
        if (msg == null) {
            return ProcessorResult.FINISH;
        }
        // Types with no registered handler finish here rather than continue; the constructor
        // registers only type 0.
        IMessageInfoComplete complete = get(msg.getConversationType());
        if (complete == null) {
            return ProcessorResult.FINISH;
        }
        return complete.toComplete(msg);
    }
}
