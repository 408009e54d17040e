/*
 * Base for body parsers: holds the content type a subclass passes to its constructor, which
 * getContentType returns and the factory uses as its registration key.
 */
package com.nd.android.coresdk.message.parser.impl;

import com.nd.android.coresdk.message.body.interfaces.IMessageBody;
import com.nd.android.coresdk.message.parser.interfaces.IBodyParser;

public abstract class BaseBodyParser<T extends IMessageBody> implements IBodyParser<T> {

    protected String mContentType;

    public BaseBodyParser(String contentType) {
        mContentType = contentType;
    }

    @Override
    public String getContentType() {
        return mContentType;
    }
}
