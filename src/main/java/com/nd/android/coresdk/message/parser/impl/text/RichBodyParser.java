/*
 * Parses rich/xml content by XML-decoding it into a RichMessageBody instead of using the inherited
 * reflective path.
 */
package com.nd.android.coresdk.message.parser.impl.text;

import android.text.TextUtils;

import com.nd.android.coresdk.message.body.impl.RichMessageBody;
import com.nd.sdp.im.common.utils.xmlUtils.XmlParser;

public class RichBodyParser extends BaseTextBodyParser<RichMessageBody>{
    
    public RichBodyParser(){
        super("rich/xml");
    }
    
    @Override
    public RichMessageBody parseBody(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        
        RichMessageBody body = XmlParser.decode(RichMessageBody.class, content);
        // A failed decode still yields an empty body carrying the raw content, so only empty
        // content returns null.
        if (body == null) {
            body = new RichMessageBody();
        }
        body.setContent(content);
        body.setContentType(mContentType);
        return body;
    }
}
