/*
 * Wraps a caller-supplied body as-is, so build applies only the shared options.
 */
package com.nd.android.coresdk.message.messageCreator;

import com.nd.android.coresdk.message.body.interfaces.IMessageBody;

public class CustomMessageBuilder extends BaseMessageBuilder {

	public CustomMessageBuilder(IMessageBody body) {
		mBody = body;
	}

}
