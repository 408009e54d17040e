/*
 * Parses text-burn/plain content into a TextMessageBody through the inherited reflective path.
 */
package com.nd.android.coresdk.message.parser.impl.text;

import com.nd.android.coresdk.message.body.impl.TextMessageBody;

/**
 * text-burn/plain 类型的文本消息
 */
public class BurnTextBodyParser extends BaseTextBodyParser<TextMessageBody> {
    public BurnTextBodyParser(){
        super("text-burn/plain");
    }
}
