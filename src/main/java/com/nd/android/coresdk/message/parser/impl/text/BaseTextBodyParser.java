/*
 * Builds bodies that simply keep the raw text: it creates an instance of the body class named by
 * the subclass's type argument and stores the content and content type on it.
 */
package com.nd.android.coresdk.message.parser.impl.text;

import com.nd.android.coresdk.message.body.impl.BaseBody;
import com.nd.android.coresdk.message.parser.impl.BaseBodyParser;
import com.nd.sdp.im.common.utils.reflect.ReflectUtils;

public class BaseTextBodyParser<T extends BaseBody> extends BaseBodyParser<T> {

    private Class<T> bodyClass;

    public BaseTextBodyParser(String contentType) {
        super(contentType);
    }

    @Override
    public T parseBody(String content) {
        // The body class is resolved by reflection on the first call and cached in this parser
        // instance for later calls.
        if (bodyClass == null) {
            bodyClass = ReflectUtils.getTypicalClass(getClass());
        }
        T body = null;
        // The body class needs an accessible no-argument constructor; otherwise the exception is
        // printed and null is returned. Empty content is not rejected here.
        try {
            body = bodyClass.newInstance();
            body.setContent(content);
            body.setContentType(mContentType);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return body;
    }
}
