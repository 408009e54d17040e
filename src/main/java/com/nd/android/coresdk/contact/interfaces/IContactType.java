package com.nd.android.coresdk.contact.interfaces;

import com.nd.android.coresdk.conversation.ConversationBean;
import com.nd.android.coresdk.conversation.impl.IMConversationImpl;

/**
 * A kind of contact, told apart by its uri. ContactTypeManager probes the types in their natural
 * order.
 */
public interface IContactType extends Comparable<IContactType> {

    boolean isValid(String uri);

    /**
     * The conversation with a contact of this type.
     */
    IMConversationImpl createConversation(ConversationBean bean);
}
