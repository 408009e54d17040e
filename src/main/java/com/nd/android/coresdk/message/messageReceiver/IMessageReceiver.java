package com.nd.android.coresdk.message.messageReceiver;

import com.nd.android.coresdk.message.impl.IMMessage;

/**
 * 消息接收器, 按会话类型注册到 MessageReceiverFactory
 */
public interface IMessageReceiver {

    int getConversationType();

    /**
     * Only the first receiver of a type that accepts the message gets it.
     */
    boolean isValid(IMMessage imMessage);

    void onReceiveMessage(IMMessage imMessage);
}
