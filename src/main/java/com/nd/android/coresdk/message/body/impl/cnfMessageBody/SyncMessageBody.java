/*
 * Forwards a received document-sync message to local listeners as the fixed
 * receive_customIMMessage event, passing the entire raw message under the key msg rather than just
 * this body's content.
 */
package com.nd.android.coresdk.message.body.impl.cnfMessageBody;

import com.nd.android.coresdk.common.IMSDKGlobalVariable;
import com.nd.android.coresdk.common.enumConst.ProcessorResult;
import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.sdp.android.proxylayer.eventProxy.EventProxy;

import java.util.HashMap;
import java.util.Map;

/**
 * 同步-自定义文档同步消息
 */
public class SyncMessageBody extends BaseCNFBody{
	public static final String EVENT_NAME = "receive_customIMMessage";
	public SyncMessageBody() {
		super();
		mContentType = "docsync/json";
	}

	@Override
	public ProcessorResult processBusiness(IMMessage message) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The cast only selects the Object value type for the map.
		params.put("msg", (Object)message.getRawMessage());
		EventProxy.sendEvent(IMSDKGlobalVariable.getContext(), EVENT_NAME, params);
		return ProcessorResult.FINISH;
	}

}
