/*
 * Window-shake command: unlike the control defaults it is saved, shown in the conversation and
 * sent with feedback through the default sender, and it encodes as {"cmd":"SHAKE_WINDOW"}.
 */
package com.nd.android.coresdk.message.body.impl.controlMessageBody;

import com.nd.android.coresdk.message.messageSender.impl.DefaultMessageSender;

import org.json.JSONException;
import org.json.JSONObject;

public class ControlBody_Shaking extends ControlBody{
	private static final long serialVersionUID = -6621083146787297049L;

	public ControlBody_Shaking() {
		super();
		mIsNeedSaveDb = true;
		mIsNeedFeedback = true;
		mIsNeedShowInConversation = true;
		mControlType = SHAKING;
		mSender = new DefaultMessageSender();
	}

	@Override
	public void putValue(JSONObject json) throws JSONException {
		json.put("cmd", SHAKING);
	}
}
