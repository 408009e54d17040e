/*
 * Decodes video XML into a VideoMessageBody and keeps it only when it carries both an image part
 * and a video part.
 */
package com.nd.android.coresdk.message.parser.impl.xml;

import com.nd.android.coresdk.message.body.impl.transmitMessageBody.VideoMessageBody;

/**
 * 视频消息节点解析<br>
 */
public class VideoBodyParser extends BaseXmlBodyParser<VideoMessageBody> {

    public VideoBodyParser() {
        super("video/xml");
    }

    /**
     * Package-private so a subclass in this package can reuse the video check under another
     * content type.
     */
    VideoBodyParser(String type){
        super(type);
    }

    @Override
    public VideoMessageBody parseBody(String content) {
        VideoMessageBody body = super.parseBody(content);
        if (body == null) {
            return null;
        }

        // A body missing either part is discarded, giving the same null as empty content.
        if (body.getImageBody() == null || body.getVideoBody() == null) {
            return null;
        }

        return body;
    }
}
