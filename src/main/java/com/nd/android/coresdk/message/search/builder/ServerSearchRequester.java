/*
 * Runs the keyword search across all conversations on the server's statistic endpoint and returns
 * the deserialized result list directly. Entity group values are set from whether the server
 * supplied a chatter URI. inConversation narrows the search to the server-side single-conversation
 * requester.
 */
package com.nd.android.coresdk.message.search.builder;

import android.text.TextUtils;

import com.nd.android.coresdk.message.search.history.MessageSoughtResultList;
import com.nd.android.coresdk.message.search.history.SearchMessageDao;
import com.nd.android.coresdk.message.search.history.SoughtMessage;
import com.nd.android.coresdk.message.search.interfaces.ISoughtMessage;
import com.nd.android.coresdk.message.search.interfaces.ISoughtResult;
import com.nd.sdp.android.proxylayer.ProxyException;

public class ServerSearchRequester extends BaseSearchRequester{
    ServerSearchRequester(BaseSearchRequester requester) {
        super(requester);
    }

    @Override
    public BaseSearchRequester inConversation(String conversationId) {
        this.mConversationId = conversationId;
        return new ServerSearchInConversationRequester(this);
    }

    @Override
    protected ISoughtResult doSearch(String key) throws ProxyException {
        // The lower bound is the epoch start, and a missing upper bound becomes the current time,
        // stored in the field, as in the per-conversation server search.
        String beginTime = formatTime(0);
        if (before <= 0) {
            before = System.currentTimeMillis();
        }
        String endTime = formatTime(before);
        MessageSoughtResultList res = new SearchMessageDao(key, beginTime, endTime, pageSize, offset).get();
        if (res == null) {
            return new MessageSoughtResultList();
        }
        for (ISoughtMessage message : res.getSearchedMessageList()) {
            // Items with a null or empty chatter URI get group value 1, and all others get 0.
            if (TextUtils.isEmpty(message.getChatterUri())) {
                ((SoughtMessage)message).setEntityGroupValue(1);
            } else {
                ((SoughtMessage)message).setEntityGroupValue(0);
            }
        }
        return res;
    }
}
