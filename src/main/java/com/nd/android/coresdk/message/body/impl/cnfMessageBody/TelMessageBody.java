/*
 * Forwards the body's content string unparsed, under the key msg, as the receive_tel_message event
 * and reports the message as finished; it keeps the inherited no-save, no-feedback, hidden
 * settings.
 */
package com.nd.android.coresdk.message.body.impl.cnfMessageBody;

import com.nd.android.coresdk.common.IMSDKGlobalVariable;
import com.nd.android.coresdk.common.enumConst.ProcessorResult;
import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.sdp.android.proxylayer.eventProxy.EventProxy;

import java.util.HashMap;
import java.util.Map;

public class TelMessageBody extends BaseCNFBody{

	public TelMessageBody() {
		super();
		mContentType = "tel/json";
	}
	
	@Override
	public ProcessorResult processBusiness(IMMessage message) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("msg", (Object)mContent);
		EventProxy.sendEvent(IMSDKGlobalVariable.getContext(), "receive_tel_message", params);
		return ProcessorResult.FINISH;
	}

}
