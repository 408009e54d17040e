/*
 * Applies send-state flag changes from the IM core to a local message, then notifies the message's
 * conversation and the message dispatcher. Only IMMessage instances whose conversation
 * ConversationManager can find are handled; anything else returns at once.
 */
package com.nd.android.coresdk.transportLayer.listenerImpl;

import android.text.TextUtils;

import com.nd.android.coresdk.common.Instance;
import com.nd.android.coresdk.conversation.ConversationManager;
import com.nd.android.coresdk.conversation.impl.IMConversationImpl;
import com.nd.android.coresdk.conversation.interfaces.IIMConversation;
import com.nd.android.coresdk.message.MessageDispatcher;
import com.nd.android.coresdk.message.db.MessageDbOperator;
import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.sdp.im.imcore.callback.OnMessageFlagUpdatedListener;
import com.nd.sdp.im.imcore.message.ISendMessage;

/**
 * 消息状态更新
 */
public class OnMessageFlagUpdatedListenerImpl implements OnMessageFlagUpdatedListener {

    @Override
    public void onMessageFlagUpdated(final ISendMessage msg, int newFlag, String errorMessage) {
        if (msg == null || !(msg instanceof IMMessage)) {
            return;
        }

        IIMConversation conversation = Instance.get(ConversationManager.class).getConversation(msg.getConversationId());
        if (conversation == null) {
            return;
        }
        IMMessage message = (IMMessage)msg;
        // The old flag is read before setFlag, so both listeners receive the old and the new
        // value.
        int oldFlag = msg.getFlag();
        // When an error message is present, the flag is neither changed nor saved, yet the
        // conversation still receives newFlag and the error. The dispatcher is given null in place
        // of the error.
        if (TextUtils.isEmpty(errorMessage)) {
            message.setFlag(newFlag);
            MessageDbOperator.saveOrUpdate(message);
        }
        ((IMConversationImpl)conversation).onMessageFlagUpdate(message, oldFlag, newFlag, errorMessage);
        MessageDispatcher.instance.onMessageFlagUpdate(message, oldFlag, newFlag, null);
    }
}
