/*
 * A fallback body with content type "unknown" and only BaseBody behaviour.
 */
package com.nd.android.coresdk.message.body.impl;

/**
 * 默认消息内容
 */
public class UnknownMessageBody extends BaseBody {

	public UnknownMessageBody() {
		mContentType = "unknown";
	}

}
