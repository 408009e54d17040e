package com.nd.android.coresdk.message.body.interfaces;

import java.io.Serializable;

/**
 * 消息体
 */
public interface IMessageBody extends Serializable {

    String getContentType();

    /**
     * The raw content that travels after the message headers.
     */
    String getContent();

    String encode();

    /**
     * Text that the full-text search indexes; null when the body has none.
     */
    String getSearchText();
}
