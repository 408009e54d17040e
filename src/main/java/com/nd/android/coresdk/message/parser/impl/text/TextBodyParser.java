/*
 * Parses text/plain content into a TextMessageBody through the inherited reflective path.
 */
package com.nd.android.coresdk.message.parser.impl.text;

import com.nd.android.coresdk.message.body.impl.TextMessageBody;

/**
 * 普通文本消息.
 */
public class TextBodyParser extends BaseTextBodyParser<TextMessageBody> {

    public TextBodyParser() {
        super("text/plain");
    }
}
