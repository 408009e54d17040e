/*
 * Receiver for group messages: it accepts every message and maps each one to a conversation of
 * type 1, creating the conversation when the conversation manager does not have it yet.
 */
package nd.sdp.android.im.core.im.imCore.messageReceiver;

import com.nd.android.coresdk.common.Instance;
import com.nd.android.coresdk.conversation.ConversationManager;
import com.nd.android.coresdk.conversation.interfaces.IIMConversation;
import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.android.coresdk.message.messageReceiver.AbstractMessageReceiver;
import com.nd.android.coresdk.p2PEntityGroup.ConversationInfo;
import com.nd.android.coresdk.p2PEntityGroup.IMCoreApiCom;

/**
 * 群消息接收者
 *
 */
public class GroupMessageReceiver extends AbstractMessageReceiver {
    private static final String TAG = "GroupMessageReceiver";

    @Override
    public boolean isValid(IMMessage msg) {
        return true;
    }

    @Override
    protected IIMConversation getConversation(IMMessage message) {
        if (message == null) {
            return null;
        }
        String conversId = message.getConversationId();
        IIMConversation iimConversation = Instance.get(ConversationManager.class).getConversation(conversId);
        if (iimConversation != null) {
            return iimConversation;
        }
        if (iimConversation == null) {
            // For an unknown conversation id, the conversation info is fetched and a conversation
            // is created with the info's gid as a string; if no info is found, null is returned.
            ConversationInfo info = IMCoreApiCom.getConversationInfo(conversId);
            if (info != null) {
                iimConversation = Instance.get(ConversationManager.class).createConversation(conversId, String.valueOf(info.getGid()), 1);
            }
        }
        return iimConversation;
    }

	@Override
	public int getConversationType() {
		return 1;
	}
	

}
