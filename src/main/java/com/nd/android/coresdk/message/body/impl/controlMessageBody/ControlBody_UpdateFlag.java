/*
 * Applies an incoming flag update to a stored message. The payload supplies the conversation id,
 * msg_time, the new flag and the input flag. The message gets the new flag and is saved, then both
 * its conversation and the global dispatcher are told of the change. A missing message or
 * conversation is reported through ErrorUtils and ends processing.
 */
package com.nd.android.coresdk.message.body.impl.controlMessageBody;

import com.nd.android.coresdk.common.Instance;
import com.nd.android.coresdk.common.enumConst.ProcessorResult;
import com.nd.android.coresdk.common.tools.ErrorUtils;
import com.nd.android.coresdk.conversation.ConversationManager;
import com.nd.android.coresdk.conversation.impl.IMConversationImpl;
import com.nd.android.coresdk.message.MessageDispatcher;
import com.nd.android.coresdk.message.db.MessageDbOperator;
import com.nd.android.coresdk.message.impl.IMMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class ControlBody_UpdateFlag extends ControlBody{
	private static final long serialVersionUID = 7530437070972121646L;
	
	public ControlBody_UpdateFlag() {
		super();
		mControlType = RECALL_MESSAGE;
	}

	@Override
	public ProcessorResult processBusiness(IMMessage message) {
		try {
			JSONObject json = new JSONObject(mContent);
			long messageTime = json.optLong("msg_time");
			// The conversation id is read from the payload rather than the carrying message.
			String conversationId = json.optString("conv_id");
			IMMessage dbMessage = MessageDbOperator.getMessageByTime(conversationId, messageTime);
			if (dbMessage == null) {
				ErrorUtils.uploadError("update flag", 0, "can't find message when update flag:convid="+conversationId+",flag="+messageTime);
				return ProcessorResult.FINISH;
			}
			IMConversationImpl conversation = (IMConversationImpl)Instance.get(ConversationManager.class)
					.getConversation(conversationId);
			if (conversation == null) {
				ErrorUtils.uploadError("update flag", 0, "can't find conversation when update flag:convid="+conversationId+",flag="+messageTime);
				return ProcessorResult.FINISH;
			}
			// optInt gives 0 for a missing field, so an absent updated_msg_flag sets the flag to
			// 0.
			int updatedFlag = json.optInt("updated_msg_flag");
			int inputFlag = json.optInt("input_msg_flag");
			dbMessage.setFlag(updatedFlag);
			MessageDbOperator.saveOrUpdate(dbMessage);
			// Both listeners get the input and updated flags and a null last argument, in this
			// order after the save.
			conversation.onMessageFlagUpdate(dbMessage, inputFlag, updatedFlag, null);
			MessageDispatcher.instance.onMessageFlagUpdate(dbMessage, inputFlag, updatedFlag, null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ProcessorResult.FINISH;
	}

}
