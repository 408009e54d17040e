/*
 * Carries an event dispatched through the IM channel and fires it again locally. setData fills the
 * event name, content and header. processBusiness then logs them and sends the named event through
 * EventProxy, with content and header as parameters. It shows a toast only when the global switch
 * is on. setData must run before processing, or null name and values are passed on.
 */
package com.nd.android.coresdk.message.body.impl.cnfMessageBody;

import android.widget.Toast;

import com.nd.android.coresdk.common.IMSDKGlobalVariable;
import com.nd.android.coresdk.common.enumConst.ProcessorResult;
import com.nd.android.coresdk.common.orm.frame.annotation.Transient;
import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.sdp.android.proxylayer.eventProxy.EventProxy;
import com.nd.sdp.im.transportlayer.Utils.IMLogger;

import java.util.HashMap;
import java.util.Map;

public class DispatchMessageBody extends BaseCNFBody{
	@Transient
	private String eventName;
	@Transient
	private String header;

	public DispatchMessageBody() {
		super();
		mContentType = "event";
	}
	
	public void setData(String name, String content, String header) {
		this.eventName = name;
		this.mContent = content;
		this.header = header;
	}

	@Override
	public ProcessorResult processBusiness(IMMessage message) {
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("content", mContent);
		params.put("header", header);
		
		StringBuilder sb = new StringBuilder();
		sb.append("event:");
		sb.append(eventName);
		sb.append(", content:");
		sb.append(mContent);
		sb.append(", header:");
		sb.append(header);
		// The same text feeds both the log line and the toast; name a, content b, header c gives
		// "event:a, content:b, header:c".
		String dispatchEventInfo = sb.toString();
		IMLogger.i("DispatchMessageBody", "processBusiness "+ dispatchEventInfo);
		EventProxy.sendEvent(IMSDKGlobalVariable.getContext(), eventName, params);
		
		// The event has already been sent by this point, so the toast is purely informational and
		// depends only on the global event-dispatch toast switch.
		if (IMSDKGlobalVariable.getEventDispatchToast()) {
			Toast.makeText(IMSDKGlobalVariable.getContext(), 
					"received eventdispatch message:["+dispatchEventInfo+"]", Toast.LENGTH_LONG).show();
		}
		return ProcessorResult.FINISH;
	}

}
