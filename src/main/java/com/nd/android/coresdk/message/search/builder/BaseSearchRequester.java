/*
 * Holds message search parameters and runs the default keyword search over the local message
 * database across all conversations. The setters change this requester and return it.
 * inConversation and fromServer instead return a new subclass instance copied from it, so the
 * caller must keep the returned object. Subclasses override doSearch for the other three scopes.
 * The local doSearch pages through the database, attaches each hit's conversation data and applies
 * the optional filter until a page is full.
 */
package com.nd.android.coresdk.message.search.builder;

import com.nd.android.coresdk.common.Instance;
import com.nd.android.coresdk.conversation.ConversationManager;
import com.nd.android.coresdk.conversation.interfaces.IIMConversation;
import com.nd.android.coresdk.message.db.MessageSearchDb;
import com.nd.android.coresdk.message.search.filter.IMessageSoughtFilter;
import com.nd.android.coresdk.message.search.history.MessageSoughtResultList;
import com.nd.android.coresdk.message.search.history.SoughtMessage;
import com.nd.android.coresdk.message.search.interfaces.ISoughtResult;
import com.nd.sdp.android.proxylayer.ProxyException;
import com.nd.sdp.im.common.utils.string.ISO8601Format;

import java.util.Date;
import java.util.List;

public class BaseSearchRequester implements ISearch<BaseSearchRequester, IMessageSoughtFilter> {
    protected String mConversationId;
    /**
     * Page size, defaulting to 100. A value of 0 or less makes the local doSearch return an empty
     * result without querying.
     */
    int pageSize = 100;
    long offset;
    /**
     * Upper time bound in epoch milliseconds passed to the queries. The server subclasses treat 0
     * or less as the current time.
     */
    long before;
    private IMessageSoughtFilter filter;

    BaseSearchRequester() {
    }

    /**
     * Copies conversation id, page size, offset and time bound into the new scope-specific
     * requester.
     */
    BaseSearchRequester(BaseSearchRequester requester) {
        mConversationId = requester.mConversationId;
        pageSize = requester.pageSize;
        offset = requester.offset;
        before = requester.before;
    }

    @Override
    public BaseSearchRequester inConversation(String conversationId) {
        // Records the id on this instance as well, then returns a copy that searches only that
        // conversation.
        this.mConversationId = conversationId;
        return new LocalSearchInConversationRequester(this);
    }

    @Override
    public BaseSearchRequester fromServer() {
        return new ServerSearchRequester(this);
    }

    @Override
    public BaseSearchRequester before(long time) {
        this.before = time;
        return this;
    }

    @Override
    public BaseSearchRequester limit(int count) {
        this.pageSize = count;
        return this;
    }

    @Override
    public BaseSearchRequester offset(long offset) {
        this.offset = offset;
        return this;
    }

    @Override
    public BaseSearchRequester filter(IMessageSoughtFilter filter) {
        this.filter = filter;
        return this;
    }

    protected ISoughtResult doSearch(String key) throws ProxyException {
        MessageSoughtResultList result = new MessageSoughtResultList();
        List<SoughtMessage> messages = result.getItems();
        // keep paging through local results until a full page passes the filter or nothing is left
        while (messages.size() < pageSize) {
            // Each query starts at the caller's offset plus the rows already consumed in this
            // call, so repeated passes never re-read a row.
            List<SoughtMessage> seek = MessageSearchDb.searchMessageByKey(key, before, pageSize, result.getOffset() + offset);
            if (seek.size() == 0) {
                break;
            }
            for (SoughtMessage searchedMessage : seek) {
                // The offset counts every row read, including rows dropped for a missing
                // conversation or by the filter. The returned offset therefore tells where to
                // resume relative to the caller's starting offset. Example: with pageSize 100, a
                // first batch of 100 keeps 60, and a second batch fills the page after reading 55
                // rows, giving offset 155.
                result.setOffset(result.getOffset() + 1);
                String conversationId = searchedMessage.getConversationId();
                IIMConversation conversation = Instance.get(ConversationManager.class).getConversation(conversationId);
                if (conversation != null) {
                    searchedMessage.setChatterUri(conversation.getChatterURI());
                    searchedMessage.setEntityGroupValue(conversation.getEntityGroupTypeValue());
                    if (filter == null || filter.isValid(searchedMessage)) {
                        messages.add(searchedMessage);
                    }
                    // Stops mid-batch once the page is full, leaving the later rows of that batch
                    // unconsumed and uncounted.
                    if (messages.size() == pageSize) {
                        break;
                    }
                }
            }

        }
        return result;
    }

    /**
     * Formats epoch milliseconds as an ISO 8601 GMT string for the server endpoints. formatTime(0)
     * gives the epoch start, which serves as the open lower bound.
     */
    String formatTime(long timeInMills) {
        return ISO8601Format.formatDateTimeGMT(new Date(timeInMills));
    }
}
