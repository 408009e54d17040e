/*
 * Holds a "rich/xml" message whose content is HTML. It extends BaseBody, not BaseXmlBody, so the
 * raw mContent is returned as the encoded content. Search and recall text come from a plain-text
 * version in which only line breaks are kept. Images are read from "img" children of the div
 * element.
 */
package com.nd.android.coresdk.message.body.impl;

import android.text.Html;

import com.nd.android.coresdk.message.body.impl.transmitMessageBody.ImageBody;
import com.nd.sdp.im.common.utils.xmlUtils.annotation.XmlObject;
import com.nd.sdp.im.common.utils.xmlUtils.annotation.XmlSerializable;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.safety.Whitelist;

@XmlSerializable(root = "div")
public class RichMessageBody extends BaseBody {

    public RichMessageBody() {
        mContentType = "rich/xml";
    }

    @Override
    public String getSearchText() {
        return toPlainText();
    }

    /**
     * Turns the "&#x0D;" entity and newline characters into <br> tags. Jsoup.clean then removes
     * every tag except br, and Html.fromHtml turns br back into line breaks and decodes entities.
     * For example, "<b>Hi</b>\nyou" becomes "Hi\nyou".
     */
    private String toPlainText() {
        String html = mContent.replaceAll("&#x0D;", "<br>").replaceAll("\n", "<br>");
        Whitelist whitelist = new Whitelist();
        whitelist.addTags("br");
        return Html.fromHtml(Jsoup.clean(html, whitelist)).toString();
    }

    @Override
    public String getRecallMsg() {
        return toPlainText();
    }

    @XmlObject(parent = "div", tag = "img")
    private List<ImageBody> imageBodies = new ArrayList<>();

    /**
     * Returns a new list each time, which is empty when the field is null. Changing the returned
     * list does not change this body.
     */
    public List<ImageBody> getImageBodies() {
        if (null == imageBodies) return new ArrayList<>();
        else
            return new ArrayList<>(imageBodies);
    }
}
