/*
 * Supplies the sessions URL of one conversation to SimpleDao, whose request maps the reply into
 * GetSearchTokenResult.
 */
package com.nd.android.coresdk.message.search.history;

import com.nd.android.coresdk.common.SimpleDao;
import com.nd.android.coresdk.common.environmentConfig.HistoryMsgConfig;

public class GetSearchTokenDao extends SimpleDao<GetSearchTokenResult> {
	private String conversationId;

	public GetSearchTokenDao(String conversationId) {
		this.conversationId = conversationId;
	}

	@Override
	protected String getResourceUri() {
		return String.format(HistoryMsgConfig.getHistoryMsgService() + "api/conversations/%s/sessions",conversationId);
	}
}
