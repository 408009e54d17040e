/*
 * Applies an incoming attribute update to a stored message. The command's JSON gives the
 * conversation id, the target's msg_time and an updated_attrs object. That object's keys are
 * merged into the message's existing attrs, then the message is saved and the conversation
 * notified. A missing message or conversation is reported through ErrorUtils and processing stops.
 */
package com.nd.android.coresdk.message.body.impl.controlMessageBody;

import com.nd.android.coresdk.common.Instance;
import com.nd.android.coresdk.common.enumConst.ProcessorResult;
import com.nd.android.coresdk.common.tools.ErrorUtils;
import com.nd.android.coresdk.conversation.ConversationManager;
import com.nd.android.coresdk.conversation.impl.IMConversationImpl;
import com.nd.android.coresdk.message.db.MessageDbOperator;
import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ControlBody_UpdateAttrs extends ControlBody{
	private static final long serialVersionUID = 7530437070972121646L;
	
	public ControlBody_UpdateAttrs() {
		super();
		mControlType = RECALL_MESSAGE;
	}

	@Override
	public ProcessorResult processBusiness(IMMessage message) {
		try {
			JSONObject json = new JSONObject(mContent);
			long messageTime = json.optLong("msg_time");
			// Unlike burn and recall, the conversation id comes from the payload, not from the
			// carrying message.
			String conversationId = json.optString("conv_id");
			IMMessage dbMessage = MessageDbOperator.getMessageByTime(conversationId, messageTime);
			if (dbMessage == null) {
				ErrorUtils.uploadError("update attr", 0, "can't find message when update attr:convid="+conversationId+",attr="+messageTime);
				return ProcessorResult.FINISH;
			}
			IMConversationImpl conversation = (IMConversationImpl)Instance.get(ConversationManager.class)
					.getConversation(conversationId);
			if (conversation == null) {
				ErrorUtils.uploadError("update attr", 0, "can't find conversation when attr :convid="+conversationId+",attr="+messageTime);
				return ProcessorResult.FINISH;
			}
			String updatedAttrs = json.optString("updated_attrs");
			String attrs = dbMessage.getAttrs();
			// If either attrs string is not a JSON object, JSONException ends processing before
			// anything is saved.
			JSONObject newJsonAttr = new JSONObject(updatedAttrs);
			JSONObject oldJsonAttr = new JSONObject(attrs);
			// Updated keys overwrite and other keys stay: old {"a":"1","b":"2"} with update
			// {"b":"3"} becomes {"a":"1","b":"3"}.
			Iterator<String> iterator = newJsonAttr.keys();
			while(iterator.hasNext()){
				String key = iterator.next();
				oldJsonAttr.put(key, newJsonAttr.getString(key));
			}
			dbMessage.setAttrs(oldJsonAttr.toString());
			// Persisted before the conversation callback, so listeners read attrs that are already
			// saved.
			MessageDbOperator.saveOrUpdate(dbMessage);
			Logger.d("Attr", "new attrs = "+dbMessage.getAttrs()+"message id"+dbMessage.getMsgId());
			conversation.onMessageAttrsUpdate(dbMessage, oldJsonAttr.toString(), null);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ProcessorResult.FINISH;
	}

}
