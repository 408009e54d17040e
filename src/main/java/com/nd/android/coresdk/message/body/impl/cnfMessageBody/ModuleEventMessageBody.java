/*
 * Turns a JSON content body into a local module event: the event name is read from the content's
 * event_name field and the whole raw content string is passed on as the event_param parameter.
 */
package com.nd.android.coresdk.message.body.impl.cnfMessageBody;

import com.nd.android.coresdk.common.IMSDKGlobalVariable;
import com.nd.android.coresdk.common.enumConst.ProcessorResult;
import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.sdp.android.proxylayer.eventProxy.EventProxy;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModuleEventMessageBody extends BaseCNFBody{

	public ModuleEventMessageBody() {
		super();
		mContentType = "event/json";
	}

	/**
	 * Returns null when the content is not a JSON object; a missing event_name is handled by
	 * optString's default rather than by an exception.
	 */
	private String parseEventName() {
		try {
			JSONObject contentJson = new JSONObject(mContent);
			return contentJson.optString("event_name");
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	public ProcessorResult processBusiness(IMMessage message) {
		String eventName = parseEventName();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("event_param", mContent);
		EventProxy.sendEvent(IMSDKGlobalVariable.getContext(), eventName, params);

		return ProcessorResult.FINISH;
	}

}
