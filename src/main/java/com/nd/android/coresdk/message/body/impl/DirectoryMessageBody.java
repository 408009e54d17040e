/*
 * Holds a directory reference as three attributes of a "directory" element: the source id, the
 * name and the URL.
 */
package com.nd.android.coresdk.message.body.impl;

import com.nd.sdp.im.common.utils.xmlUtils.annotation.XmlAttribute;
import com.nd.sdp.im.common.utils.xmlUtils.annotation.XmlSerializable;

@XmlSerializable(root = "directory")
public class DirectoryMessageBody extends BaseXmlBody {

	/**
	 * A constant string initialised from a literal, which allows it to be used as the annotation
	 * name below.
	 */
	private final String srcKey = "src";
	@XmlAttribute(name = srcKey)
	private String dentryId;
	
	private final String nameKey = "name";
	@XmlAttribute(name = nameKey)
	private String name;
	
	private final String urlKey = "url";
	@XmlAttribute(name = urlKey)
	private String url;

	public DirectoryMessageBody() {
    }

	public String getDentryId() {
		return dentryId;
	}

	public String getName() {
		return name;
	}
	
	public String getUrl() {
		return url;
	}

}
