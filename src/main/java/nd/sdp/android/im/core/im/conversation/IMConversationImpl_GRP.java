/*
 * Conversation object for group chats, built on the core IM conversation. It refuses to recall
 * messages sent by someone else and loads the latest message from the message database on demand.
 * It sets QoS flag 0 on messages that are stored, and passes receiving, deleting and history
 * paging to the base class helpers. The entity group id comes from the bean's contact id.
 */
package nd.sdp.android.im.core.im.conversation;

import com.nd.android.coresdk.common.IMSDKGlobalVariable;
import com.nd.android.coresdk.conversation.ConversationBean;
import com.nd.android.coresdk.conversation.impl.IMConversationImpl;
import com.nd.android.coresdk.message.db.MessageDbOperator;
import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.android.coresdk.message.interfaces.IMessage;
import com.nd.sdp.im.imcore.IMCore;
import com.nd.sdp.im.imcore.message.ISendMessage;

import java.util.List;

/**
 * 群聊会话
 *
 */
public class IMConversationImpl_GRP extends IMConversationImpl
{

	public IMConversationImpl_GRP(ConversationBean conversationBean) {
		super(conversationBean);
        if (conversationBean == null) {
            throw new IllegalArgumentException("ConversationBean is null");
        }
    }

    @Override
    public boolean onMessageReceived(IMMessage message) {
        if(message == null)
        {
            return false;
        }
        else
        {
            return super.onMessageReceived(message);
        }
    }
    public String getConversationId() {
        return this.mBean.getConversationId();
    }

    @Override
	public boolean recallMessage(IMessage message)
	{
		// Only the current user's own messages may be recalled: the sender is compared to the
		// current URI ignoring case, and a null message skips both checks.
		if(message != null && !IMSDKGlobalVariable.getCurrentUri().equalsIgnoreCase(message.getSender()))
		{//不是自己发的
			return false;
		}
		if(message != null)
		{
			((IMMessage)message).setRecallFlag(1);
			// The recall flag is set to 1 before the message service is asked to recall the
			// message.
			IMCore.instance.getMessageService().recallMessage((ISendMessage) message);
		}
		return false;
	}

	@Override
	public void onMessageRecalled(IMMessage message)
	{
		commonProcessOnMessageRecalled(message);
	}

	@Override
	public boolean deleteAllMessages()
	{
		return commonProcessOnDeleteAllMessages();
	}

	@Override
	public void syncReadMessage(long msgId) {

	}

	@Override
	public IMessage getConversationLastMessage()
	{
		// When nothing is cached, the latest message is read from the database by conversation id
		// and passed to resetLastMsg before being returned.
		if(mLastMessage.get() == null)
		{	
			IMMessage msg = MessageDbOperator.getLatestMessage(getConversationId());
			resetLastMsg(msg);
			return msg;
		}
		return mLastMessage.get();
	}

	@Override
	protected boolean subClassProcessMessageSend(IMMessage msg) {
		return false;
	}

	@Override
	protected void initMessageParam(IMMessage msg)
	{
		super.initMessageParam(msg);
		// After the base class has set its defaults, messages saved to the database get QoS flag
		// 0.
		if(msg.isSaveDb())
		{
			msg.setQosFlag(0);
		}
	}

	@Override
	public void onMessageSend(IMMessage message)
	{
		super.onMessageSend(message);
		
	}

    @Override
    public String getEntityGroupId() {
        return mBean.getContactId();
    }

    @Override
	public boolean deleteMessage(IMessage message) {

		return commonProcessOnDeleteMessage(message);
	}

    @Override
    protected List<IMMessage> getEarlierMessages(long maxMessageTime, int limit) {
        return super.getEarlierMessages(maxMessageTime, limit);
    }

}
