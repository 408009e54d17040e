/*
 * A placeholder body that implements IMessageBody directly. Its content type is "empty", and its
 * content, encoding and search text are all empty strings.
 */
package com.nd.android.coresdk.message.body.impl;

import com.nd.android.coresdk.message.body.interfaces.IMessageBody;

/**
 * 空消息内容
 */
public class EmptyBody implements IMessageBody {

	@Override
	public String getContentType() {
		return "empty";
	}

	@Override
	public String encode() {
		return "";
	}

	@Override
	public String getContent() {
		return "";
	}

    @Override
    public String getSearchText() {
        return "";
    }
}
