/*
 * Maps "folder/xml" content onto the shared XML decoding, which yields a FolderBody.
 */
package com.nd.android.coresdk.message.parser.impl.xml;

import com.nd.android.coresdk.message.body.impl.transmitMessageBody.FolderBody;

/**
 * 目录节点
 */
public class FolderBodyParser extends BaseXmlBodyParser<FolderBody> {
    public FolderBodyParser() {
        super("folder/xml");
    }
}
