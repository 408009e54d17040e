/*
 * Base for the content-notification bodies here: each subclass inherits settings that keep the
 * message out of the database, hidden from the conversation and without delivery feedback, and a
 * new NoNeedFeedBackMessageSender is returned on each getSender call.
 */
package com.nd.android.coresdk.message.body.impl.cnfMessageBody;

import com.nd.android.coresdk.message.body.impl.BaseBody;
import com.nd.android.coresdk.message.messageSender.IMessageSender;
import com.nd.android.coresdk.message.messageSender.impl.NoNeedFeedBackMessageSender;

public class BaseCNFBody extends BaseBody {
	
	BaseCNFBody() {
		mIsNeedSaveDb = false;
		mIsNeedFeedback = false;
		mIsNeedShowInConversation = false;
	}
	
	@Override
	public IMessageSender getSender() {
		return new NoNeedFeedBackMessageSender();
	}
	
	
}
