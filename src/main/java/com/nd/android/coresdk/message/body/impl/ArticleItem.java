/*
 * A serializable article entry for an "item" XML element. The title, summary and subtitle come
 * from child tags, the link comes from an attribute, and the picture is a nested "img" object.
 */
package com.nd.android.coresdk.message.body.impl;

import com.nd.android.coresdk.message.body.impl.transmitMessageBody.ImageBody;
import com.nd.sdp.im.common.utils.xmlUtils.annotation.XmlAttribute;
import com.nd.sdp.im.common.utils.xmlUtils.annotation.XmlObject;
import com.nd.sdp.im.common.utils.xmlUtils.annotation.XmlSerializable;

import java.io.Serializable;

@XmlSerializable(root = "item")
public class ArticleItem implements Serializable {

    public ImageBody getImg() {
        return img;
    }

    @XmlAttribute(tag = "title")
    public String title;
    @XmlAttribute(tag = "summary")
    public String summary;
    @XmlAttribute(tag = "subtitle")
    public String subTitle;
    /**
     * Stored URL-encoded in the data-href attribute.
     */
    @XmlAttribute(name = "data-href", isUrlEncode = true)
    public String href;
    /**
     * Read through getImg(); it has no setter here, so it is filled by XML mapping.
     */
    @XmlObject(tag = "img")
    private ImageBody img;

}
