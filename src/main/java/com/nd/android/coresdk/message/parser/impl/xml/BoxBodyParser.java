/*
 * Maps "box/xml" content onto the shared XML decoding, which yields a BoxMessageBody.
 */
package com.nd.android.coresdk.message.parser.impl.xml;

import com.nd.android.coresdk.message.body.impl.BoxMessageBody;

/**
 * 应用名片内容节点解析<br>
 */
public class BoxBodyParser extends BaseXmlBodyParser<BoxMessageBody> {

    public BoxBodyParser() {
        super("box/xml");
    }
}
