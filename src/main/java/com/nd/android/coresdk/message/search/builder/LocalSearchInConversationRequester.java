/*
 * Searches one conversation's messages in the local database with a single query, with no paging
 * loop and no filter. BaseSearchRequester.inConversation creates it, and fromServer switches it to
 * the server-side conversation search.
 */
package com.nd.android.coresdk.message.search.builder;

import com.nd.android.coresdk.common.Instance;
import com.nd.android.coresdk.conversation.ConversationManager;
import com.nd.android.coresdk.conversation.interfaces.IIMConversation;
import com.nd.android.coresdk.message.db.MessageSearchDb;
import com.nd.android.coresdk.message.search.history.MessageSoughtResultList;
import com.nd.android.coresdk.message.search.history.SoughtMessage;
import com.nd.android.coresdk.message.search.interfaces.ISoughtResult;

import java.util.List;

public class LocalSearchInConversationRequester extends BaseSearchRequester {
    LocalSearchInConversationRequester(BaseSearchRequester requester) {
        super(requester);
    }

    @Override
    public BaseSearchRequester fromServer() {
        return new ServerSearchInConversationRequester(this);
    }

    @Override
    protected ISoughtResult doSearch(String key) {
        MessageSoughtResultList result = new MessageSoughtResultList();
        IIMConversation conversation = Instance.get(ConversationManager.class).getConversation(mConversationId);
        // An unknown conversation, or one whose last message time is 0 or less, yields an empty
        // result without querying the database.
        if (conversation == null || conversation.getLastMsgTime() <= 0) {
            return result;
        }
        List<SoughtMessage> seek = MessageSearchDb.searchConversationMessageByKey(mConversationId, key, before, pageSize, offset);
        for (SoughtMessage message : seek) {
            message.setChatterUri(conversation.getChatterURI());
            message.setEntityGroupValue(conversation.getEntityGroupTypeValue());
        }
        // The result offset stays 0 here, unlike the cross-conversation search, which reports the
        // rows it consumed.
        result.setItems(seek);
        return result;
    }
}
