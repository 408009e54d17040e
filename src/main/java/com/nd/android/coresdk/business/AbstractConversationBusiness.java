/*
 * Base for business objects tied to one conversation. The constructor keeps the conversation's
 * bean, and getConversationId reads from that bean on each call.
 */
package com.nd.android.coresdk.business;

import com.nd.android.coresdk.conversation.ConversationBean;
import com.nd.android.coresdk.conversation.impl.IMConversationImpl;
import com.nd.android.coresdk.conversation.interfaces.IIMConversation;

public abstract class AbstractConversationBusiness implements IBusiness {
    private ConversationBean mBean;
    public AbstractConversationBusiness(IIMConversation conversation) {
        // Assumes the concrete IMConversationImpl; any other IIMConversation implementation throws
        // ClassCastException here.
        mBean = ((IMConversationImpl) conversation).getBean();
    }

    protected String getConversationId() {
        return mBean.getConversationId();
    }
}
