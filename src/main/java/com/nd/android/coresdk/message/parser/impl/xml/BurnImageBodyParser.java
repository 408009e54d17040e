/*
 * Decodes "img-burnAfterRead/xml" content into the same ImageBody type as plain images; only the
 * content type differs.
 */
package com.nd.android.coresdk.message.parser.impl.xml;

import com.nd.android.coresdk.message.body.impl.transmitMessageBody.ImageBody;

/**
 * 阅后即焚图片消息节点解析<br>
 */
public class BurnImageBodyParser extends BaseXmlBodyParser<ImageBody> {

    public BurnImageBodyParser() {
        super("img-burnAfterRead/xml");
    }
}
