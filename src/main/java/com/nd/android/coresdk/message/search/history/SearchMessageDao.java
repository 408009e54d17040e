/*
 * Builds the history service URL for a keyword search across all conversations; the server
 * cross-conversation requester uses it. The reply is mapped straight into MessageSoughtResultList.
 */
package com.nd.android.coresdk.message.search.history;

import android.net.Uri;

import com.nd.android.coresdk.common.SimpleDao;
import com.nd.android.coresdk.common.environmentConfig.HistoryMsgConfig;

public class SearchMessageDao extends SimpleDao<MessageSoughtResultList> {
    private final String keyword;
    private final String beginTime;
    private final String endTime;
    private final int limit;
    private final long offset;

    public SearchMessageDao(String keyword, String beginTime, String endTime, int limit, long offset) {
        // The keyword and time bounds are percent-encoded here, before formatting.
        this.keyword = Uri.encode(keyword);
        this.beginTime = Uri.encode(beginTime);
        this.endTime = Uri.encode(endTime);
        this.limit = limit;
        this.offset = offset;
    }

    @Override
    protected String getResourceUri() {

        String resourceUri = String.format(HistoryMsgConfig
                .getHistoryMsgService() + "api/msg/actions/statistic?keyword=%s&begin_time=%s&end_time=%s",
                keyword, beginTime, endTime);

        if (offset > 0) {
            resourceUri = resourceUri + "&$offset=" + offset;
        }

        if (limit > 0) {
            resourceUri = resourceUri + "&$limit=" + limit;
        }

        // The filter=1 parameter is always appended last, after the optional paging parameters.
        resourceUri = resourceUri + "&filter=1";

        return resourceUri;
    }

}
