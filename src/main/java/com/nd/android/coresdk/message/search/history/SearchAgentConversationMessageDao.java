/*
 * Builds the history service URL for a keyword search within an agent conversation. SimpleDao
 * performs the request and maps the reply into SearchHistoryMsgResult.
 */
package com.nd.android.coresdk.message.search.history;

import android.net.Uri;

import com.nd.android.coresdk.common.SimpleDao;
import com.nd.android.coresdk.common.environmentConfig.HistoryMsgConfig;

public class SearchAgentConversationMessageDao extends SimpleDao<SearchHistoryMsgResult> {
	private final String keyword;
	private final String startTime;
	private final String endTime;
	private String agentUser;
	private final int limit;
	private final long offset;

	public SearchAgentConversationMessageDao(String agentUser, String keyword, String startTime, String endTime, int limit, long offset) {
		this.agentUser = agentUser;
		// The keyword and time bounds are percent-encoded once here, so the URL can be built by
		// plain formatting.
		this.keyword = Uri.encode(keyword);
		this.startTime = Uri.encode(startTime);
		this.endTime = Uri.encode(endTime);
		this.limit = limit;
		this.offset = offset;
	}

	@Override
	protected String getResourceUri() {

		String resourceUri = String.format(HistoryMsgConfig.getHistoryMsgService() + "api/agent_message/actions/search?agent_user=%s&keyword=%s&start=%s&end=%s", agentUser, keyword, startTime, endTime);

		// Paging parameters are appended only when positive: with offset 0 and limit 20, the URL
		// ends with &$limit=20 and carries no $offset.
		if (offset > 0) {
			resourceUri = resourceUri + "&$offset=" + offset;
		}

		if (limit > 0) {
			resourceUri = resourceUri + "&$limit=" + limit;
		}

		return resourceUri;
	}
}
