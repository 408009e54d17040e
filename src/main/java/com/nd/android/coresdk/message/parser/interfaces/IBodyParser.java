package com.nd.android.coresdk.message.parser.interfaces;

import com.nd.android.coresdk.message.body.interfaces.IMessageBody;

/**
 * 消息体解析器, 按 content type 注册到 MessageBodyParserFactory
 */
public interface IBodyParser<T extends IMessageBody> {

    String getContentType();

    /**
     * Builds the body from the raw content of a message.
     */
    T parseBody(String content);
}
