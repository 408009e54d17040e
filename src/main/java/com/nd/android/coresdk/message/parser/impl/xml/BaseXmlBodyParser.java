/*
 * Turns an XML content string into a typed message body. Each concrete subclass fixes the content
 * type, and its generic argument sets the body class to decode into. Decoding goes through
 * XmlParser, and the resulting body keeps both the raw string and the content type.
 */
package com.nd.android.coresdk.message.parser.impl.xml;

import android.text.TextUtils;

import com.nd.android.coresdk.message.body.impl.BaseXmlBody;
import com.nd.android.coresdk.message.parser.impl.BaseBodyParser;
import com.nd.sdp.im.common.utils.reflect.ReflectUtils;
import com.nd.sdp.im.common.utils.xmlUtils.XmlParser;

/**
 * XML内容解析类.<br>
 */
public abstract class BaseXmlBodyParser<T extends BaseXmlBody> extends BaseBodyParser<T> {

    //T的示例class,此成员用于解析
    private Class<T> mClass;

    public BaseXmlBodyParser(String contentType) {
        super(contentType);
    }

    @Override
    public T parseBody(String content) {
        // Empty or null content yields null without calling the decoder.
        if(TextUtils.isEmpty(content)) {
            return null;
        }
        // The target class is resolved from the subclass's runtime type on first use and cached in
        // mClass for later calls.
        if(null == mClass) {
            mClass = ReflectUtils.getTypicalClass(getClass());
        }
        BaseXmlBody baseBody = XmlParser.decode(mClass,content);
        // A null from the decoder passes straight through, so callers must handle null.
        if (baseBody != null) {
            baseBody.setContent(content);
            baseBody.setContentType(mContentType);
        }
        //noinspection unchecked
        return (T)baseBody;
    }
}
