/*
 * Typing-indicator command that keeps the control defaults, encodes as {"cmd":"TYPING"} and
 * carries the INoNeedCache marker interface.
 */
package com.nd.android.coresdk.message.body.impl.controlMessageBody;

import com.nd.android.coresdk.message.interfaces.INoNeedCache;

import org.json.JSONException;
import org.json.JSONObject;

public class ControlBody_Typing extends ControlBody implements INoNeedCache{
	private static final long serialVersionUID = 362842388680558540L;

	public ControlBody_Typing() {
		super();
		mControlType = TYPING;
	}
	
	@Override
	public void putValue(JSONObject json) throws JSONException {
		json.put("cmd", TYPING);
	}
}
