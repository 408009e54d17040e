/*
 * Receives messages of conversation type 0. getConversation looks the conversation up by id. When
 * it is missing, an id of the form currentUser_other is matched to an existing conversation with
 * that other user, which is told the server id. Otherwise it requests the unknown contact, pools
 * the message and returns null, so AbstractMessageReceiver stops. isValid accepts unknown
 * conversations and personal chatters, and agent chatters only when an agent record exists whose
 * agent is not PSP.
 */
package com.nd.android.coresdk.message.messageReceiver;

import com.nd.android.coresdk.agent.AgentUser;
import com.nd.android.coresdk.agent.AgentUserManager;
import com.nd.android.coresdk.common.IMSDKGlobalVariable;
import com.nd.android.coresdk.common.Instance;
import com.nd.android.coresdk.contact.UnknownContactProcessor;
import com.nd.android.coresdk.conversation.ConversationManager;
import com.nd.android.coresdk.conversation.impl.IMConversationImpl_P2P;
import com.nd.android.coresdk.conversation.interfaces.IIMConversation;
import com.nd.android.coresdk.message.IMSDKMessageUtils;
import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.android.coresdk.message.pool.UnknownMessagePool;

public class P2PMessageReceiver extends AbstractMessageReceiver {
    @Override
    protected IIMConversation getConversation(IMMessage imMessage) {
        if (imMessage == null)
             return null;

        String conversationId = imMessage.getConversationId();
        ConversationManager conversationManager = Instance.get(ConversationManager.class);
        IIMConversation conversation = null;
        conversation = conversationManager.getConversation(conversationId);
        if (null == conversation) {
            boolean handled=false;
            // Example: "me_you", where me is the current user, splits into two parts, and the
            // conversation with "you" is looked up with type 0. An id with three parts or another
            // user first is not matched.
            if(conversationId.contains("_")) {
                String[] parts = conversationId.split("_");
                //当服务器返回的conversationId中的第一个uuid是当前用户的适合使用这种解析
                if(parts.length==2&&IMSDKGlobalVariable.getCurrentUri().equals(parts[0])){
                    IIMConversation itemConversation = conversationManager.getConversationByUri(parts[1], 0);
                    if(null!=itemConversation) {
                        ((IMConversationImpl_P2P)itemConversation).notifyGetConversationIdResult(conversationId);
                        conversation=itemConversation;
                        handled=true;
                    }
                }
            }
            if(!handled) {
                // The null returned below makes onReceiveMessage stop, so the pooled message is
                // neither saved nor acked at this point.
                Instance.get(UnknownContactProcessor.class).doRequest(conversationId);
                //将收到的消息添加进未知消息池
                Instance.get(UnknownMessagePool.class).addMessage(imMessage);
            }
        }
        return conversation;
    }

    @Override
    public int getConversationType() {
        return 0;
    }

    @Override
    public boolean isValid(IMMessage imMessage) {
        ConversationManager conversationManager = Instance.get(ConversationManager.class);
        IIMConversation conversation = conversationManager.getConversation(imMessage.getConversationId());
        if (conversation == null) {
            // A conversation not yet known is accepted so that getConversation can resolve or pool
            // the message.
            return true;
        }

        String chatterURI = conversation.getChatterURI();
        if (IMSDKMessageUtils.isPersonalUser(chatterURI)) {
            return true;
        } else {
            AgentUser agentUser = AgentUserManager.getAgentUser(chatterURI);
            if (agentUser == null) {
                // A non-personal chatter without an agent record is rejected, leaving the message
                // to any later receiver for type 0.
                return false;
            }

            //不收PSP消息
            if ("PSP".equals(agentUser.getAgent())) {
                return false;
            }
        }

        return true;
    }
}
