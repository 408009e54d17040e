/*
 * Describes a "box/xml" message whose attributes give a summary, a style, a link, forwarding,
 * business and replacement data.
 */
package com.nd.android.coresdk.message.body.impl;

import com.nd.sdp.im.common.utils.xmlUtils.annotation.XmlAttribute;
import com.nd.sdp.im.common.utils.xmlUtils.annotation.XmlSerializable;

/**
 * 消息盒子类型消息
 */
@XmlSerializable(root = "box")
public class BoxMessageBody extends BaseXmlBody {

    @XmlAttribute(name = "data-summary")
    private String summary;

    @XmlAttribute(name = "style")
    private String style;

    /**
     * Stored URL-encoded in the data-href attribute.
     */
    @XmlAttribute(name = "data-href", isUrlEncode = true)
    private String dataHref;
    
    @XmlAttribute(name = "data-forward")
    private String dataForward;

	@XmlAttribute(name = "data-replaceid")
	private String replaceId;

	@XmlAttribute(name = "data-biz")
	private String business;


	/**
	 * Read by isNeedReplaceTime, where only the text "false" turns replacement off.
	 */
	@XmlAttribute(name = "data-replacetime")
	private String replaceTime;
    
    /**
     * display:table style strings, kept for comparison with getStyle().
     */
    public final static String CELL = "display:table-cell";
    public final static String TABLE_BLOCK = "display:table-block";

	public BoxMessageBody() {
		mContentType = "box/xml";
    }

	/**
	 * Returns the stored content instead of encoding the fields. BaseXmlBody.getContent therefore
	 * never builds XML for this type: if mContent is null, the result stays null.
	 */
	@Override
    public String encode() {
		return mContent;
	}

    /**
     * Returns true for null or any other value and false only for "false" in any case. For
     * example, "FALSE" gives false and "no" gives true.
     */
    public boolean isNeedReplaceTime() {
        return !"FALSE".equalsIgnoreCase(replaceTime);
    }

	public String getReplaceId(){
		return replaceId;
	}

	/**
	 * Returns an empty string when no style attribute was set.
	 */
	public String getStyle(){
		return style == null ? "" : style;
	}

	public String getSummary(){
		return summary;
	}

	public String getDataHref(){
		return dataHref;
	}

	public String getDataForward(){
		return dataForward;
	}

	public String getBusiness(){
		return business;
	}

}
