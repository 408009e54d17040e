package com.nd.android.coresdk.contact.impl;

import com.nd.android.coresdk.contact.interfaces.IContactType;
import com.nd.android.coresdk.conversation.ConversationBean;
import com.nd.android.coresdk.conversation.impl.IMConversationImpl;
import com.nd.android.coresdk.conversation.impl.IMConversationImpl_P2P;

/**
 * Every contact type talks in a P2P conversation. A type made with a fixed uri is that one service
 * account; the others override isValid. Types with a lower priority are probed first.
 */
abstract class BaseContactType implements IContactType {

    private final int priority;
    private final String uri;

    BaseContactType(String uri) {
        this.priority = 0;
        this.uri = uri;
    }

    BaseContactType(int priority) {
        this.priority = priority;
        this.uri = null;
    }

    @Override
    public boolean isValid(String uri) {
        return this.uri != null && this.uri.equals(uri);
    }

    @Override
    public IMConversationImpl createConversation(ConversationBean bean) {
        return new IMConversationImpl_P2P(bean);
    }

    @Override
    public int compareTo(IContactType another) {
        int other = another instanceof BaseContactType ? ((BaseContactType) another).priority : Integer.MAX_VALUE;
        return priority < other ? -1 : (priority == other ? 0 : 1);
    }
}
