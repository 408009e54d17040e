/*
 * Holds a "text/plain" message. Its search text and recall text are the raw content.
 */
package com.nd.android.coresdk.message.body.impl;

/**
 * 文本类型 消息
 */
public class TextMessageBody extends BaseBody {

	public TextMessageBody() {
		mContentType = "text/plain";
	}

	@Override
	public String getSearchText() {
		return mContent;
	}

	@Override
	public String getRecallMsg() {
		return mContent;
	}

	/**
	 * Changes the content type to "text-burn/plain". The remaining time then comes from
	 * BaseBody.getRemainTime, which defaults to 10.
	 */
	@Override
	public void setBurn() {
		mContentType = "text-burn/plain";
	}
}
