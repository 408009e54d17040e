package com.nd.android.coresdk.conversation.interfaces;

import com.nd.android.coresdk.message.interfaces.IMessage;

/**
 * 会话消息观察者, 由会话通知
 */
public interface IMessageObserver {

    void onMessageSend(IMessage msg);

    void onMessageReceived(IMessage msg);

    /**
     * msg is null when all messages of the conversation were deleted.
     */
    void onMessageDeleted(IMessage msg, String conversationId);

    void onMessageRecalled(IMessage msg);

    void onMessageFlagChanged(IMessage msg, int oldFlag, int flag, String errorMessage);
}
