/*
 * Maps "file/xml" content onto the shared XML decoding, which yields a FileBody.
 */
package com.nd.android.coresdk.message.parser.impl.xml;

import com.nd.android.coresdk.message.body.impl.transmitMessageBody.FileBody;

/**
 * 文件内容节点解析<br>
 */
public class FileBodyParser extends BaseXmlBodyParser<FileBody> {

    public FileBodyParser() {
        super("file/xml");
    }
}
