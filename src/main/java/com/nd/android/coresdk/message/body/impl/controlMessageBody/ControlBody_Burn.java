/*
 * Handles an incoming burn-after-read command. The JSON content names the target by msg_time, and
 * the stored message with that time is looked up in the same conversation. When the recall check
 * below passes and the conversation exists, the message is deleted through that conversation.
 */
package com.nd.android.coresdk.message.body.impl.controlMessageBody;

import com.nd.android.coresdk.common.Instance;
import com.nd.android.coresdk.common.enumConst.ProcessorResult;
import com.nd.android.coresdk.conversation.ConversationManager;
import com.nd.android.coresdk.conversation.interfaces.IIMConversation;
import com.nd.android.coresdk.message.db.MessageDbOperator;
import com.nd.android.coresdk.message.impl.IMMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class ControlBody_Burn extends ControlBody{
	private static final long serialVersionUID = -3480864596514460369L;
	
	public ControlBody_Burn() {
		super();
		mControlType = BURN;
	}

	@Override
	public ProcessorResult processBusiness(IMMessage message) {
		try {
			JSONObject json = new JSONObject(mContent);
			// optLong gives 0 when msg_time is missing, so the lookup then searches for a message
			// at time 0.
			long messageTime = json.optLong("msg_time");
			IMMessage dbMessage = MessageDbOperator.getMessageByTime(message.getConversationId(), messageTime);
			// skip messages whose recall flag is 2 or 5
			if (dbMessage != null && dbMessage.getRecallFlag() != 2 
									&& dbMessage.getRecallFlag() != 5) {
				IIMConversation conversation = Instance.get(ConversationManager.class).getConversation(message.getConversationId());
				if (conversation != null) {
					conversation.deleteMessage(dbMessage);
				}
			}
		} catch (JSONException e) {
			// Malformed content is only logged; the result is FINISH in every case.
			e.printStackTrace();
		}
		return ProcessorResult.FINISH;
	}

}
