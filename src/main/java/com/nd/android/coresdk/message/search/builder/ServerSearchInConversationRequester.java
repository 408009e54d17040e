/*
 * Searches one conversation's message history on the server and turns each returned HistoryMsg
 * into a SoughtMessage marked as coming from the server. The server and local scope methods create
 * it. It builds a SearchConversationMessageDao from the shared page size, offset and time bound.
 * Conversation details are looked up locally once and copied onto every item.
 */
package com.nd.android.coresdk.message.search.builder;

import com.nd.android.coresdk.common.Instance;
import com.nd.android.coresdk.conversation.ConversationManager;
import com.nd.android.coresdk.conversation.interfaces.IIMConversation;
import com.nd.android.coresdk.message.search.history.HistoryMsg;
import com.nd.android.coresdk.message.search.history.MessageSoughtResultList;
import com.nd.android.coresdk.message.search.history.SearchConversationMessageDao;
import com.nd.android.coresdk.message.search.history.SearchHistoryMsgResult;
import com.nd.android.coresdk.message.search.history.SoughtMessage;
import com.nd.android.coresdk.message.search.interfaces.ISoughtResult;
import com.nd.sdp.android.proxylayer.ProxyException;

import java.util.ArrayList;
import java.util.List;

public class ServerSearchInConversationRequester extends BaseSearchRequester{
    ServerSearchInConversationRequester(BaseSearchRequester requester) {
        super(requester);
    }

    @Override
    protected ISoughtResult doSearch(String key) throws ProxyException {
        // The lower bound is always the epoch start, so only the upper bound limits the time
        // range.
        String beginTime = formatTime(0);
        // A missing bound is replaced by the current time and stored in the field, so repeated
        // searches on this requester keep that same bound.
        if (before <= 0) {
            before = System.currentTimeMillis();
        }
        String endTime = formatTime(before);
        SearchHistoryMsgResult res = new SearchConversationMessageDao(mConversationId, key, beginTime, endTime, pageSize, offset).get();
        List<SoughtMessage> soughtMessages = new ArrayList<>();
        MessageSoughtResultList localRes = new MessageSoughtResultList();
        // A null response yields an empty list rather than an error.
        if (res == null) {
            return localRes;
        }
        IIMConversation conversation = Instance.get(ConversationManager.class).getConversation(mConversationId);
        String chatterUri = null;
        int entityGroupTypeValue = 0;
        // If the conversation is not known locally, items get a null chatter URI and entity group
        // 0.
        if (conversation != null) {
            chatterUri = conversation.getChatterURI();
            entityGroupTypeValue = conversation.getEntityGroupTypeValue();
        }
        for (HistoryMsg historyMsg : res.getHistoryMsgs()) {
            SoughtMessage message = new SoughtMessage();
            message.setFromServer(true);
            message.setConversationId(mConversationId);
            // The message id string is parsed as a long and used as the item's time. A non-numeric
            // id throws NumberFormatException, an unchecked exception.
            message.setLastTime(Long.parseLong(historyMsg.getMsgId()));
            // Each server hit counts as a single match.
            message.setMatchCount(1);
            message.setMsg(historyMsg);
            message.setChatterUri(chatterUri);
            message.setEntityGroupValue(entityGroupTypeValue);
            soughtMessages.add(message);
        }
        localRes.setItems(soughtMessages);
        return localRes;
    }
}
