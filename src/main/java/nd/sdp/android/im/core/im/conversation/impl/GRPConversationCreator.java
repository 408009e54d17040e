/*
 * Factory that builds group conversation objects from a conversation bean and reports type 1, the
 * same type GroupMessageReceiver reports and passes when it creates conversations.
 */
package nd.sdp.android.im.core.im.conversation.impl;

import com.nd.android.coresdk.conversation.ConversationBean;
import com.nd.android.coresdk.conversation.impl.IMConversationImpl;
import com.nd.android.coresdk.conversation.interfaces.IConversationCreator;

import nd.sdp.android.im.core.im.conversation.IMConversationImpl_GRP;

public class GRPConversationCreator implements IConversationCreator{

	@Override
	public IMConversationImpl createConversation(ConversationBean conversationBean) {
		return new IMConversationImpl_GRP(conversationBean);
	}

	@Override
	public int getConversationType() {
		return 1;
	}

}
