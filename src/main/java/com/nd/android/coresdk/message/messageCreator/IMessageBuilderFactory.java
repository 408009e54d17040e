/*
 * Entry point for outgoing messages. Text and custom bodies go straight to a message builder,
 * while audio, image, file and video return a type-specific builder that first takes a path or
 * file information.
 */
package com.nd.android.coresdk.message.messageCreator;

import com.nd.android.coresdk.message.body.interfaces.IMessageBody;
import com.nd.android.coresdk.message.messageCreator.interfaces.IAudioMessageBuilder;
import com.nd.android.coresdk.message.messageCreator.interfaces.IFileMessageBuilder;
import com.nd.android.coresdk.message.messageCreator.interfaces.IImageMessageBuilder;
import com.nd.android.coresdk.message.messageCreator.interfaces.IVideoMessageBuilder;

/**
 * 消息构建器工厂
 */
public interface IMessageBuilderFactory {

    IMessageBuilder text(String text);

    IAudioMessageBuilder audio();

    IImageMessageBuilder image();

    IFileMessageBuilder file();

    IVideoMessageBuilder video();

    IMessageBuilder customMessage(IMessageBody body);
}
