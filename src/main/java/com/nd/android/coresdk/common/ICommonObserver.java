package com.nd.android.coresdk.common;

import com.nd.android.coresdk.message.interfaces.IMessage;

/**
 * 全局消息观察者, 由 MessageDispatcher 通知
 */
public interface ICommonObserver {

    void onMessageSend(IMessage msg);

    void onMessageReceived(IMessage msg);

    /**
     * msg is null when all messages of the conversation were deleted.
     */
    void onMessageDeleted(IMessage msg, String conversationId);

    void onMessageRecalled(IMessage msg);

    void onMessageFlagChanged(IMessage msg, int oldFlag, int flag, String dentryId);

    /**
     * status is one of the IMConnectionStatusConst values.
     */
    void onIMConnectionStatusChanged(int status);

    void onForceOffLine();
}
