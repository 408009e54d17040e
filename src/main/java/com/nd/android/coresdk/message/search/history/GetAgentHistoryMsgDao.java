/*
 * Fetches messages around a given message id in an agent conversation from the history service
 * through an HTTP proxy. The reply is deserialized as a SearchHistoryMsgResult.
 */
package com.nd.android.coresdk.message.search.history;

import com.nd.android.coresdk.common.environmentConfig.HistoryMsgConfig;
import com.nd.sdp.android.proxylayer.ProxyException;
import com.nd.sdp.android.proxylayer.httpProxy.HttpDaoProxyFactory;

public class GetAgentHistoryMsgDao {
	/**
	 * @param msgId  当前查询的消息Id
	 * @param count 想获取的消息数量，大于500按照500算，小于15按照15算
	 */
	public SearchHistoryMsgResult get(String agentUser,long msgId, int count, int dir) throws ProxyException {
		// The count is clamped to the range 15 through 500, so 600 becomes 500 and 10 becomes 15.
		if(count>500) {
			count = 500;
		}

		if(count<15){
			count = 15;
		}

		String resourceUri = getResourceUri() + "api/agent_message/actions/context?" + "agent_user=" + agentUser + "&msg_id=" + msgId + "&dir=" + dir + "&$limit=" +count;
		return HttpDaoProxyFactory.createProxy().get(resourceUri, null, SearchHistoryMsgResult.class);
	}

	/**
	 * The service address is joined directly to the path, so it must end with a slash.
	 */
	protected String getResourceUri() {
		return HistoryMsgConfig.getHistoryMsgService();
	}
}
