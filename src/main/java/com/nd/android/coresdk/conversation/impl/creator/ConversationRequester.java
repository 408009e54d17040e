/*
 * Asks the server for the id of a one-to-one conversation with a contact URI, then passes that id
 * to the matching conversation. request makes the remote call. doOnNext takes a returned
 * P2PConversationInfo, finds the cached type-0 conversation for its member URI or creates one, and
 * notifies it of the new id. P2PConversationCreator sends these requests when it builds a
 * conversation that has no id.
 */
package com.nd.android.coresdk.conversation.impl.creator;

import com.nd.android.coresdk.common.Instance;
import com.nd.android.coresdk.common.SimpleRequester;
import com.nd.android.coresdk.common.tools.ChatLog;
import com.nd.android.coresdk.conversation.ConversationManager;
import com.nd.android.coresdk.conversation.impl.IMConversationImpl_P2P;
import com.nd.android.coresdk.conversation.interfaces.IIMConversation;
import com.nd.android.coresdk.p2PEntityGroup.IMCoreApiCom;
import com.nd.android.coresdk.p2PEntityGroup.P2PConversationInfo;

/**
 * 获取会话ID请求
 */
public class ConversationRequester extends SimpleRequester<String, P2PConversationInfo> {
    /**
     * Private, so the single instance is obtained through Instance.get, as P2PConversationCreator
     * does.
     */
    private ConversationRequester() {
        super();
        // Sets the base-class flag here, in the constructor, before any request is issued.
        mIsNeedCacheUnSendRequest = true;
    }

    @Override
    protected P2PConversationInfo request(String s) {
        ChatLog.d(TAG, "request: " + s);
        return IMCoreApiCom.createP2pConversation(s);
    }

    @Override
    protected void doOnNext(P2PConversationInfo ret) {
        // A null result means there is no id to deliver, so no conversation is touched.
        if (ret == null) {
            return;
        }

        String chatterURI = ret.getMember();
        ConversationManager conversationManager = Instance.get(ConversationManager.class);
        // Type 0 matches the type that P2PConversationCreator reports, so this looks up the
        // one-to-one conversation for the chatter.
        IIMConversation IMConversation = conversationManager.getConversationByUriFromCache(chatterURI, 0);
        String conversationId = ret.getConvid();

        // If the chatter has no cached conversation, one is created with the id the server just
        // returned.
        if (IMConversation == null) {
            IMConversation = conversationManager.createConversation(conversationId, chatterURI, 0);
        }

        // Only the one-to-one implementation receives the id notification; the instanceof test
        // also rules out null.
        if (IMConversation != null && IMConversation instanceof IMConversationImpl_P2P) {
            ((IMConversationImpl_P2P) IMConversation).notifyGetConversationIdResult(conversationId);
        }
    }
}
