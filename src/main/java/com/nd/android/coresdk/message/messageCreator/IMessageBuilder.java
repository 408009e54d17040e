/*
 * Settings for a message under construction. Each setter returns a builder, so calls can be
 * chained before build produces the message.
 */
package com.nd.android.coresdk.message.messageCreator;

import com.nd.android.coresdk.message.interfaces.IMessage;

/**
 * 消息构建器
 */
public interface IMessageBuilder {

    /**
     * Null when the builder holds no valid body.
     */
    IMessage build();

    IMessageBuilder setBurnTime(int burnTime);

    IMessageBuilder setIsTimer(boolean isTiming);

    IMessageBuilder setIsOffline(boolean isOffline);

    IMessageBuilder setIsSendInOrder(boolean isSendInOrder);

    IMessageBuilder setBlinkCode(int blinkCode);

    IMessageBuilder setFlag(int flag);

    IMessageBuilder setLocalOnly();
}
