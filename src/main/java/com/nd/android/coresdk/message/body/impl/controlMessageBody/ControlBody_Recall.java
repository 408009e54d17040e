/*
 * Applies an incoming recall command to a stored message. The target is found by msg_time in the
 * carrying message's conversation and marked with recall flag 5. It is tagged with the recaller id
 * when one is given. Then a save is queued, the message leaves the search index, and the
 * conversation and dispatcher are told. Missing messages, unknown conversations and messages
 * already flagged 2 or 5 end early. Because the flag becomes 5, a repeated recall of the same
 * message does nothing.
 */
package com.nd.android.coresdk.message.body.impl.controlMessageBody;

import android.text.TextUtils;

import com.nd.android.coresdk.common.Instance;
import com.nd.android.coresdk.common.enumConst.ProcessorResult;
import com.nd.android.coresdk.conversation.ConversationManager;
import com.nd.android.coresdk.conversation.impl.IMConversationImpl;
import com.nd.android.coresdk.dbAction.impl.SaveMessageAction;
import com.nd.android.coresdk.message.MessageDispatcher;
import com.nd.android.coresdk.message.consumer.MessageProcessorFactory;
import com.nd.android.coresdk.message.db.MessageDbOperator;
import com.nd.android.coresdk.message.db.MessageSearchDb;
import com.nd.android.coresdk.message.ext.MessageExtDelayed;
import com.nd.android.coresdk.message.impl.IMMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class ControlBody_Recall extends ControlBody{
	private static final long serialVersionUID = 7530437070972121646L;
	
	public ControlBody_Recall() {
		super();
		mControlType = RECALL_MESSAGE;
	}

	@Override
	public ProcessorResult processBusiness(IMMessage message) {
		try {
			JSONObject json = new JSONObject(mContent);
			long messageTime = json.optLong("msg_time");
			String conversationId = message.getConversationId();
			IMMessage dbMessage = MessageDbOperator.getMessageByTime(conversationId, messageTime);
			if (dbMessage == null) {
				return ProcessorResult.FINISH;
			}
			if (dbMessage.getRecallFlag() == 2 
					|| dbMessage.getRecallFlag() == 5) {
				return ProcessorResult.FINISH;
			}
			IMConversationImpl conversation = (IMConversationImpl)Instance.get(ConversationManager.class)
																			.getConversation(conversationId);
			if (conversation == null) {
				return ProcessorResult.FINISH;
			}
			// Flag and extension are set before any notification, so every listener sees the
			// recalled state.
			dbMessage.setRecallFlag(5);
			String actionerId = json.optString("recaller_uid");
			if (!TextUtils.isEmpty(actionerId)) {
				dbMessage.addExt(new MessageExtDelayed("recaller_uid", actionerId));
			}
			conversation.onMessageRecalled(dbMessage);
			MessageProcessorFactory messageProcessorFactory = MessageProcessorFactory.getInstance();
			// The save is queued against the incoming control message rather than written directly
			// here.
			messageProcessorFactory.addAction(message, new SaveMessageAction(dbMessage));
			// Removes the recalled message from the search index by its local id.
			MessageSearchDb.delete(dbMessage.getLocalMsgID());
			MessageDispatcher.instance.onMessageRecalled(dbMessage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ProcessorResult.FINISH;
	}

}
