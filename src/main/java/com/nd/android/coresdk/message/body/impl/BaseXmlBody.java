/*
 * Base for XML-backed bodies. The first call to getContent encodes the object's annotated fields
 * through XmlParser and caches the result in mContent, and later calls return that cached text.
 */
package com.nd.android.coresdk.message.body.impl;

import com.nd.sdp.im.common.utils.xmlUtils.XmlParser;

abstract public class BaseXmlBody extends BaseBody {
    @Override
    public String getContent() {
        // Because of this cache, fields changed after the first getContent() call are not
        // reflected unless mContent is reset.
        if (this.mContent == null) {
            this.mContent = encode();
        }
        return this.mContent;
    }

    @Override
    public String encode() {
        return XmlParser.encode(this);
    }

}
