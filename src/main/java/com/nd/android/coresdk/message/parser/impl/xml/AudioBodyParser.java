/*
 * Maps "audio/xml" content onto the shared XML decoding, which yields an AudioBody.
 */
package com.nd.android.coresdk.message.parser.impl.xml;

import com.nd.android.coresdk.message.body.impl.transmitMessageBody.AudioBody;

/**
 * 语音消息节点解析<br>
 */
public class AudioBodyParser extends BaseXmlBodyParser<AudioBody> {
    public AudioBodyParser() {
        super("audio/xml");
    }
}
