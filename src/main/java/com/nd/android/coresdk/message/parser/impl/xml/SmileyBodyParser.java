/*
 * Maps "smiley/xml" content onto the shared XML decoding, which yields a SmileyMessageBody.
 */
package com.nd.android.coresdk.message.parser.impl.xml;

import com.nd.android.coresdk.message.body.impl.SmileyMessageBody;

/**
 * 表情消息解析<br>
 */
public class SmileyBodyParser extends BaseXmlBodyParser<SmileyMessageBody> {

    public SmileyBodyParser() {
        super("smiley/xml");
    }

}
