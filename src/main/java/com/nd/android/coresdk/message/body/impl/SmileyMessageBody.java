/*
 * Describes a "smiley/xml" sticker with a thumbnail and an original image, each given as a source
 * and a MIME type. It also holds the thumbnail size, a summary and a forwardable flag. Bodies are
 * meant to be built through newInstance, which checks its inputs before filling the fields.
 * BaseXmlBody then encodes the fields as XML.
 */
package com.nd.android.coresdk.message.body.impl;

import android.text.TextUtils;

import com.nd.android.coresdk.exception.IMCoreException;
import com.nd.sdp.im.common.utils.xmlUtils.annotation.XmlAttribute;
import com.nd.sdp.im.common.utils.xmlUtils.annotation.XmlSerializable;

@XmlSerializable(root = "smiley")
public class SmileyMessageBody extends BaseXmlBody {

    /**
     * Throws IMCoreException if either source or either MIME type is null or empty, or if width or
     * height is below 1. For example, a width of 0 fails, and 1 by 1 is the smallest accepted
     * size. The summary is not checked and may be null.
     */
    public static SmileyMessageBody newInstance(String thumbSrc, String originalSrc, String thumbMime, String originalMime, String summary,int width, int height, boolean isForward) throws IMCoreException {
        if (TextUtils.isEmpty(thumbSrc) || TextUtils.isEmpty(originalSrc)) {
            throw new IMCoreException("smiley thumbSrc or originalSrc can't be null");
        }
        if (TextUtils.isEmpty(thumbMime) || TextUtils.isEmpty(originalMime)) {
            throw new IMCoreException("smiley thumbMime or originalMime can't be null");
        }
        if (width < 1 || height < 1) {
            throw new IMCoreException("smiley width or height can't be 0 or less ");
        }
        SmileyMessageBody body = new SmileyMessageBody();
        body.thumbWidth = width;
        body.thumbHeight = height;
        body.forwardable = isForward;
        body.thumbSrc = thumbSrc;
        body.originalSrc = originalSrc;
        body.thumbMime = thumbMime;
        body.originalMime = originalMime;
        body.summary = summary;
        return body;
    }

    public String getThumbSrc() {
        return thumbSrc;
    }

    public String getOriginalSrc() {
        return originalSrc;
    }

    public String getThumbMime() {
        return thumbMime;
    }

    public String getOriginalMime() {
        return originalMime;
    }


    public int getThumbWidth() {
        return thumbWidth;
    }

    public int getThumbHeight() {
        return thumbHeight;
    }

    public boolean isForwardable() {
        return forwardable;
    }

    public String getSummary() {
        return summary;
    }

    /**
     * The thumb and original sources share the attribute name "src" but sit under different tags,
     * and both are URL-encoded.
     */
    @XmlAttribute(tag = "thumb", isUrlEncode = true, name = "src")
    private String thumbSrc;

    @XmlAttribute(tag = "original", isUrlEncode = true, name = "src")
    private String originalSrc;


    @XmlAttribute(tag = "thumb", name = "mime")
    private String thumbMime;

    @XmlAttribute(tag = "original", name = "mime")
    private String originalMime;

    /**
     * The width and height given to newInstance apply only to the thumb tag; the original image
     * has no size fields.
     */
    @XmlAttribute(tag = "thumb", name = "width")
    private int thumbWidth;

    @XmlAttribute(tag = "thumb", name = "height")
    private int thumbHeight;
    @XmlAttribute(name = "summary")
    private String summary;

    /**
     * Stays false unless newInstance sets it from isForward.
     */
    @XmlAttribute(name = "forwardable")
    private boolean forwardable = false;

    public SmileyMessageBody() {
		mContentType = "smiley/xml";
    }

}
