/*
 * Reuses the video decoding and its completeness check for "video-burnAfterRead/xml" content.
 */
package com.nd.android.coresdk.message.parser.impl.xml;

/**
 * 阅后即焚视频消息节点解析<br>
 */
public class BurnVideoBodyParser extends VideoBodyParser {

    public BurnVideoBodyParser() {
        super("video-burnAfterRead/xml");
    }
}
