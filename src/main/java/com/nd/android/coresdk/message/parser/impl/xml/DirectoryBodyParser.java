/*
 * Maps "directory/xml" content onto the shared XML decoding, which yields a DirectoryMessageBody.
 */
package com.nd.android.coresdk.message.parser.impl.xml;

import com.nd.android.coresdk.message.body.impl.DirectoryMessageBody;

/**
 * 目录节点点解析<br>
 */
public class DirectoryBodyParser extends BaseXmlBodyParser<DirectoryMessageBody> {

    public DirectoryBodyParser() {
        super("directory/xml");
    }
}
