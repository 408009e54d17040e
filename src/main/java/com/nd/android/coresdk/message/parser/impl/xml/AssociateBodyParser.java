/*
 * Binds "associate/xml" content to the shared XML decoding, which turns it into an
 * AssociateMessageBody.
 */
package com.nd.android.coresdk.message.parser.impl.xml;

import com.nd.android.coresdk.message.body.impl.transmitMessageBody.AssociateMessageBody;

/**
 * 合并转发的消息节点解析
 */
public class AssociateBodyParser extends BaseXmlBodyParser<AssociateMessageBody> {
    public AssociateBodyParser() {
        super("associate/xml");
    }
}
