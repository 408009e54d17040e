/*
 * Carries an "article/xml" message made of a list of ArticleItem entries and optional ads fields.
 * BaseXmlBody builds the content by encoding these annotated fields. Search and display text are
 * taken from the first item.
 */
package com.nd.android.coresdk.message.body.impl;

import com.nd.android.coresdk.common.tools.ArrayUtils;
import com.nd.sdp.im.common.utils.xmlUtils.annotation.XmlAttribute;
import com.nd.sdp.im.common.utils.xmlUtils.annotation.XmlObject;
import com.nd.sdp.im.common.utils.xmlUtils.annotation.XmlSerializable;

import java.util.ArrayList;

@XmlSerializable(root = "article")
public class ArticleMessageBody extends BaseXmlBody {

	/**
	 * Puts in an empty list if items is null, so callers can always add to the result, and those
	 * changes show up in this body.
	 */
	public ArrayList<ArticleItem> getItems() {
		if (items == null) {
			items = new ArrayList<ArticleItem>();
		}
        return items;
    }

    public String getAdsIcon() {
        return adsIcon;
    }

    public String getAds() {
        return ads;
    }

    /**
     * Joins the first item's title and summary with CRLF. It returns null when there are no items,
     * which is the same result as the base class.
     */
    @Override
    public String getSearchText() {
        if(!ArrayUtils.isEmpty(items)){
            return items.get(0).title + "\r\n" + items.get(0).summary;
        }
        return null;
    }

    public ArticleMessageBody() {
		mContentType = "article/xml";
	}

	@XmlObject(tag = "item")
    private ArrayList<ArticleItem> items = new ArrayList<>();

    @XmlAttribute(name = "ads-icon")
    private String adsIcon;

    @XmlAttribute(name = "ads")
    private String ads;

    /**
     * Falls back to the raw mContent when there are no items; otherwise it shows only the first
     * item's title.
     */
    public String getDisplayText() {
        if(items.isEmpty()){
            return mContent;
        }
        return items.get(0).title;
    }
}
