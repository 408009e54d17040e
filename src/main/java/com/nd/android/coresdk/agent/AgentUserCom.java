/*
 * Server access for agent users. getAgentUser issues a GET to the agent service and deserializes
 * the body into AgentUser, propagating ProxyException on failure.
 */
package com.nd.android.coresdk.agent;

import com.nd.android.coresdk.common.environmentConfig.AgentUrlConfig;
import com.nd.sdp.android.proxylayer.ProxyException;
import com.nd.sdp.android.proxylayer.httpProxy.HttpDaoProxyFactory;

public class AgentUserCom {

	/** {@code 获取坐席}
	 * @throws ProxyException
	 */
	public static AgentUser getAgentUser(String uri) throws ProxyException {
		// The uri is appended without encoding, e.g. "u1" gives "<agentUrl>/agents/users/u1".
		String url = AgentUrlConfig.getAgentUrl() + "/agents/users/" + uri;
		return HttpDaoProxyFactory.createProxy().get(url, null, AgentUser.class);
	}

	/**
	 * 通过uri获取头像路径
	 */
	public static String getAgentAvatarPath(String agentUri) {
		// Builds a relative path, e.g. uri "u1" gives "/<avatarService>/agent_user_avatar/u1.jpg".
		return String.format("/%s/agent_user_avatar/%s.jpg", AgentUrlConfig.getAvatarService(), agentUri);
	}

}
