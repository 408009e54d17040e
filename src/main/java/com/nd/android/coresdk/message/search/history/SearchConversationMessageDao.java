/*
 * Builds the history service URL for a keyword search inside one conversation; the server
 * per-conversation requester uses it. SimpleDao performs the request and maps the reply into
 * SearchHistoryMsgResult.
 */
package com.nd.android.coresdk.message.search.history;

import android.net.Uri;

import com.nd.android.coresdk.common.SimpleDao;
import com.nd.android.coresdk.common.environmentConfig.HistoryMsgConfig;

public class SearchConversationMessageDao extends SimpleDao<SearchHistoryMsgResult> {
    private final String keyword;
    private final String beginTime;
    private final String endTime;
    private String conversationId;
    private final int limit;
    private final long offset;

    public SearchConversationMessageDao(String conversationId, String keyword, String beginTime, String endTime, int limit, long offset) {
        this.conversationId = conversationId;
        // The keyword and the ISO 8601 bounds are percent-encoded, so characters such as ':' and
        // '+' survive in the query string.
        this.keyword = Uri.encode(keyword);
        this.beginTime = Uri.encode(beginTime);
        this.endTime = Uri.encode(endTime);
        this.limit = limit;
        this.offset = offset;
    }

    @Override
    protected String getResourceUri() {

        String resourceUri = String.format(HistoryMsgConfig
                .getHistoryMsgService() + "api/msg/%s/actions/search?keyword=%s&begin_time=%s&end_time=%s",
                conversationId, keyword, beginTime, endTime);

        // Offset and limit are added only when positive. An offset of 0 leaves out $offset
        // entirely, while a limit of 100 adds &$limit=100.
        if (offset > 0) {
            resourceUri = resourceUri + "&$offset=" + offset;
        }

        if (limit > 0) {
            resourceUri = resourceUri + "&$limit=" + limit;
        }

        return resourceUri;
    }

}
