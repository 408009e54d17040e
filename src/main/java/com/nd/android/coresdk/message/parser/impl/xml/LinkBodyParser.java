/*
 * Maps "link/xml" content onto the shared XML decoding, which yields a LinkMessageBody.
 */
package com.nd.android.coresdk.message.parser.impl.xml;

import com.nd.android.coresdk.message.body.impl.LinkMessageBody;

/**
 * Link 内容节点解析<br>
 */
public class LinkBodyParser extends BaseXmlBodyParser<LinkMessageBody> {

    public LinkBodyParser() {
        super("link/xml");
    }
}
