/*
 * Holds a "link/xml" message with a mobile URL, a PC URL, a title, a summary, a source label and
 * an optional icon image. The newInstance factory checks the URL, builds the icon from picture
 * info and limits the text fields before the body is encoded as XML by BaseXmlBody. Display text
 * prefers the title and then the summary.
 */
package com.nd.android.coresdk.message.body.impl;

import android.text.TextUtils;

import com.nd.android.coresdk.exception.IMCoreException;
import com.nd.android.coresdk.message.body.impl.transmitMessageBody.ImageBody;
import com.nd.android.coresdk.message.body.interfaces.IMessageBody;
import com.nd.android.coresdk.message.file.interfaces.fileinfo.IMessagePictureInfo;
import com.nd.sdp.im.common.utils.string.StringUtils;
import com.nd.sdp.im.common.utils.xmlUtils.annotation.XmlAttribute;
import com.nd.sdp.im.common.utils.xmlUtils.annotation.XmlObject;
import com.nd.sdp.im.common.utils.xmlUtils.annotation.XmlSerializable;

/**
 * 链接类型 消息
 */

@XmlSerializable(root = "link")
public class LinkMessageBody extends BaseXmlBody {
    /**
     * Unlike the data-href fields in ArticleItem and BoxMessageBody, this one is not marked for
     * URL encoding.
     */
    @XmlAttribute(name = "data-href")
    private String url;

    @XmlAttribute(name = "pc-href")
    private String pcUrl;

    @XmlAttribute(tag = "title")
    private String title;

    @XmlAttribute(tag = "summary")
    private String summary;

    @XmlObject(tag = "img")
    private ImageBody imageBody;

    @XmlAttribute(tag = "from")
    private String from;

    public LinkMessageBody() {
        mContentType = "link/xml";
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public ImageBody getImageBody() {
        return imageBody;
    }

    public String getSummary() {
        return summary;
    }

    public String getFrom() {
        return from;
    }

    /**
     * Returns the image only when it exists and its dentry id is empty; otherwise it returns null.
     */
    private ImageBody validImageBody() {
        if (imageBody != null && TextUtils.isEmpty(imageBody.getDentryId())) {
            return imageBody;
        }
        return null;
    }

    /**
     * Checks the title first, then the summary, and gives "" when both are empty. A body with only
     * a summary shows that summary.
     */
    public String getDisplayText() {
        if (!TextUtils.isEmpty(getTitle()))
            return getTitle();
        else if (!TextUtils.isEmpty(getSummary()))
            return getSummary();
        else
            return "";
    }

    public String getPcUrl() {
        return pcUrl;
    }

    /**
     * Throws IMCoreException when url is null or empty. pcUrl, iconInfo and the text fields may be
     * null.
     */
    public static IMessageBody newInstance(String url, String pcUrl, IMessagePictureInfo iconInfo,
                                           String title, String summary, String from) throws IMCoreException {
        if (TextUtils.isEmpty(url)) {
            throw new IMCoreException("a link must be assigned in a link message");
        }

        LinkMessageBody body = new LinkMessageBody();
        body.url = url;
        body.pcUrl = pcUrl;
        if (iconInfo != null) {
            ImageBody imageBody = new ImageBody();
            // If initFromInfo fails, the error is only printed and the body is returned with no
            // image.
            try {
                imageBody.initFromInfo(iconInfo);
                body.imageBody = imageBody;
            } catch (IMCoreException e) {
                e.printStackTrace();
            }
        }

        // StringUtils.subString is applied with limits of 100 characters for the title, 300 for
        // the summary and 100 for from.
        title = StringUtils.subString(title, 100);
        body.title = title;
        summary = StringUtils.subString(summary, 300);
        body.summary = summary;
        from = StringUtils.subString(from, 100);
        body.from = from;
        return body;
    }

    @Override
    public String getSearchText() {
        return title + "\r\n" + summary;
    }

    /**
     * BaseBody.isNeedAutoResend returns true, so with the code shown this method gives true in
     * both branches.
     */
    @Override
    public boolean isNeedAutoResend() {
        if (this.validImageBody() != null) {
            return super.isNeedAutoResend();
        }
        return true;
    }
}
