/*
 * Builds an event dispatch message whose body carries the event name, user id and data. On build,
 * the header string is replaced with one made from the event name and the top-level fields of the
 * JSON data.
 */
package com.nd.android.coresdk.message.messageCreator;

import android.text.TextUtils;

import com.nd.android.coresdk.message.body.impl.cnfMessageBody.DispatchMessageBody;
import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.android.coresdk.message.interfaces.IMessage;

import java.util.Iterator;

import org.json.JSONObject;

class DispatchEventMessageBuilder extends BaseMessageBuilder {
	private String eventName;
	private String eventData;
	
	DispatchEventMessageBuilder(String eventName, String userId, String eventData) {
		this.eventName = eventName;
		this.eventData = eventData;
		
		DispatchMessageBody body = new DispatchMessageBody();
		body.setData(eventName, userId, eventData);
		mBody = body;
	}

	/**
	 * 把消息头构造为 Event-Dispatch:事件名，
	 * 并逐行附加事件数据（JSON）中的每个键值对
	 */
	@Override
	public IMessage build() {
		IMessage msg = super.build();
		StringBuilder header = new StringBuilder();
		
		header.append("Event-Dispatch").append(":").append(eventName).append("\r\n");
		try{
			if(!TextUtils.isEmpty(eventData)){
				JSONObject jb = new JSONObject(eventData);
				// For example, data {"a":1,"b":"x"} yields lines a:1 and b:x after
				// Event-Dispatch:name, each ended by CRLF.
				for(Iterator<String> iter = jb.keys() ; iter.hasNext();){
					String key = iter.next();
					String value = jb.optString(key);
					header.append(key).append(":").append(value).append("\r\n");
				}
			}
		}catch(Exception e){
			// Invalid JSON is only printed, and the header then holds just the Event-Dispatch
			// line.
			e.printStackTrace();
		}
		
		((IMMessage)msg ).setHeaderString(header.toString());
		return msg;
	}
}
