/*
 * Builds a conversation implementation from a stored conversation bean, for the type reported by
 * getConversationType.
 */
package com.nd.android.coresdk.conversation.interfaces;

import com.nd.android.coresdk.conversation.ConversationBean;
import com.nd.android.coresdk.conversation.impl.IMConversationImpl;

/**
 * 会话创建器, 按会话类型注册到 ConversationCreatorFactory
 */
public interface IConversationCreator {

    IMConversationImpl createConversation(ConversationBean bean);

    int getConversationType();
}
