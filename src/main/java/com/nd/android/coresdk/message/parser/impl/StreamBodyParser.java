/*
 * Parses "stream/xml" content into a StreamMessageBody, but only for a sender-side close: it needs
 * a stream tag with session and action attributes, a close_reason of "1" and the action
 * sender_close. It then takes the name and md5 from a file tag, or else from a folder tag, and
 * records which of the two it found.
 */
package com.nd.android.coresdk.message.parser.impl;

import android.text.TextUtils;

import com.nd.android.coresdk.message.body.impl.StreamMessageBody;
import com.nd.android.coresdk.message.messageCodec.ChatXmlUtils;

public class StreamBodyParser extends BaseBodyParser<StreamMessageBody> {

    public StreamBodyParser() {
        super("stream/xml");
    }

    @Override
    public StreamMessageBody parseBody(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        String[] values = ChatXmlUtils.getAttributeValueByTag(content, "stream", new String[]{"session", "action"});
        // Both attributes must be present; a missing session or action returns null before
        // close_reason is read.
        if (values == null || values.length != 2 || values[0] == null || values[1] == null) {
            return null;
        }
        String session = values[0];
        String action = values[1];
        String close_reason = ChatXmlUtils.getValueByTag(content, "close_reason");
        // The close_reason comparison is exact, so a missing tag fails it, while the action
        // comparison ignores case, so "SENDER_CLOSE" also passes.
        if (!"1".equals(close_reason) || !"sender_close".equalsIgnoreCase(action)) {
            // 只处理 close_reason 为 1 且 action 为 sender_close 的情况
            return null;
        }
        StreamMessageBody body = new StreamMessageBody();
        // Type 0 marks a file and 1 a folder; when neither tag is found the body keeps type 0 with
        // an empty file name and md5.
        int type = 0;
        String fileName = "";
        String md5 = "";
        // The file tag is checked first, so content carrying both tags is read as a file and the
        // folder tag is ignored.
        String[] fileValues = ChatXmlUtils.getAttributeValueByTag(content, "file",  new String[]{"name", "md5"});
        if (fileValues != null && fileValues.length > 0) {
            fileName = fileValues[0];
            md5 = fileValues[1];
        } else {
            String[] folderValues = ChatXmlUtils.getAttributeValueByTag(content, "folder", new String[]{"name", "md5"});
            if (folderValues != null && folderValues.length > 0) {
                fileName = folderValues[0];
                md5 = folderValues[1];
                type = 1;
            }
        }


        body.setType(type);
        body.setMd5(md5);
        body.setFileName(fileName);
        body.setSession(session);
        body.setContentType(mContentType);
        body.setContent(content);
        return body;
    }
}
