/*
 * Maps "img/xml" content onto the shared XML decoding, which yields an ImageBody.
 */
package com.nd.android.coresdk.message.parser.impl.xml;

import com.nd.android.coresdk.message.body.impl.transmitMessageBody.ImageBody;

/**
 * 图片消息节点解析<br>
 */
public class ImageBodyParser extends BaseXmlBodyParser<ImageBody> {

    public ImageBodyParser() {
        super("img/xml");
    }
}
