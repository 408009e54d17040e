/*
 * Decodes "audio-burn/xml" content into the same AudioBody type as the plain audio parser; only
 * the content type differs.
 */
package com.nd.android.coresdk.message.parser.impl.xml;

import com.nd.android.coresdk.message.body.impl.transmitMessageBody.AudioBody;

/**
 * 阅后即焚语音消息节点解析<br>
 */
public class BurnAudioBodyParser extends BaseXmlBodyParser<AudioBody> {

    public BurnAudioBodyParser() {
        super("audio-burn/xml");
    }
}
