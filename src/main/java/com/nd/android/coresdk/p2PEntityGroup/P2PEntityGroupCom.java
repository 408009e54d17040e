/*
 * Deprecated lookups of a two-party entity group on the core URL's /group_p2p endpoint, by peer
 * uri or by conversation id. Both build a query and pass it to fetchP2PEntityGroup, which returns
 * the first item of the response.
 */
package com.nd.android.coresdk.p2PEntityGroup;

import com.nd.android.coresdk.common.environmentConfig.CoreUrlConfig;
import com.nd.sdp.android.proxylayer.ProxyException;
import com.nd.sdp.android.proxylayer.httpProxy.HttpDaoProxyFactory;
import com.nd.sdp.android.proxylayer.httpProxy.IHttpDaoProxy;
import com.nd.sdp.android.proxylayer.logProxy.LogProxy;

import java.util.List;

@Deprecated
public class P2PEntityGroupCom {

	/**
	 * 获取两个参与者的实体组ID信息
	 */
	public static P2PEntityGroup getP2PEntityGroupByUri(String touri)
            throws ProxyException {
		// Times the request; the finally block logs a warning when it takes 1000 ms or more,
		// including when the fetch throws.
		long time = System.currentTimeMillis();
		String uri = CoreUrlConfig.getCoreUrl() + "/group_p2p?" + "to_uri=" + touri + "&agent_to_user=true";
		try {
			return fetchP2PEntityGroup(uri);
		} finally {
			long requestTime = System.currentTimeMillis() - time;
			if (requestTime >= 1000) {
				LogProxy.w(P2PEntityGroupCom.class.getSimpleName(),
						"handleRequest end, time=" + requestTime + ", uri=" + uri);
			}
		}
	}
	/**
	 * 获取两个参与者的实体组ID信息
	 */
	public static P2PEntityGroup getP2PEntityGroupByConversation(String conversation)
			throws ProxyException {
		String uri = CoreUrlConfig.getCoreUrl() + "/group_p2p?convid="+conversation+"&agent_to_user=true";
		return fetchP2PEntityGroup(uri);
	}

	/**
	 * Returns null for a null response or an empty or missing items list and uses only the first
	 * item; a ProxyException reaches the caller.
	 */
	private static P2PEntityGroup fetchP2PEntityGroup(String uri) throws ProxyException {
		IHttpDaoProxy proxy = HttpDaoProxyFactory.createProxy();
		P2PEntityGroupInfo p2pEntityGroupInfo = proxy.get(uri, null, P2PEntityGroupInfo.class);
		if (p2pEntityGroupInfo == null)
			return null;
		List<P2PEntityGroup> list = p2pEntityGroupInfo.getMembers();
		if(list != null && !list.isEmpty()) {
			return list.get(0);
		}
		return null;
	}


}
