/*
 * Upload-request command sent through the default sender; encode writes cmd first and then each
 * entry of the map given to setParam as a top-level string field.
 */
package com.nd.android.coresdk.message.body.impl.controlMessageBody;

import com.nd.android.coresdk.message.messageSender.impl.DefaultMessageSender;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ControlBody_UploadToServer extends ControlBody {
	private static final long serialVersionUID = -1264689664190803950L;
	
	public ControlBody_UploadToServer() {
		super();
		mControlType = UPLOAD_TO_SERVER;
		mSender = new DefaultMessageSender();
	}

	@Override
	public void putValue(JSONObject json) throws JSONException {
		json.put("cmd", UPLOAD_TO_SERVER);
		// Null or empty params add nothing; params {name=f} encode as
		// {"cmd":"UPLOAD_TO_SERVER","name":"f"}.
		if (mParams != null && !mParams.isEmpty()) {
			for (Map.Entry<String, String> entry : mParams.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				json.put(key, value);
			}
		}
	}

}
