/*
 * Fetches agent users from the server for AgentUserManager. On success the result is stamped with
 * the current language and time and stored through AgentUserManager.addAgentUser. An
 * "IM/AGENT_USER_NOT_EXIST" error marks the uri invalid and deletes its local copy.
 */
package com.nd.android.coresdk.agent;

import com.nd.android.coresdk.common.SimpleRequester;
import com.nd.sdp.android.proxylayer.ProxyException;
import com.nd.sdp.android.proxylayer.logProxy.LogProxy;

import java.util.concurrent.ConcurrentSkipListSet;

public class AgentUserRequester extends SimpleRequester<String, AgentUser>{
	/**
	 * Held in memory per requester instance, so it is lost when the instance goes away.
	 */
	private ConcurrentSkipListSet<String> invalidUris = new ConcurrentSkipListSet<>();
	
	@Override
	protected boolean filterRequest(String key) {
		if(key==null || invalidUris.contains(key)){
			return true;
		}
		return false;
	}

	@Override
	protected AgentUser request(String key) {
		AgentUser agentUser = null;  
		try {
			agentUser = AgentUserCom.getAgentUser(key);
			if(agentUser!=null){
				agentUser.setLocale(AgentUserManager.currentLocaleLanguage());
				agentUser.setLocalUpdateTime(System.currentTimeMillis());
				AgentUserManager.addAgentUser(key,agentUser);	
			}else{
				LogProxy.e("chatLog", "getAgentUserFromServer error:null agent user " + key);
			}
		} catch (ProxyException e) {
			e.printStackTrace();
			if("IM/AGENT_USER_NOT_EXIST".equals(e.getErrorCode())){
				invalidUris.add(key);
				AgentUserManager.removeAgentUser(key);

			}
			LogProxy.e("chatLog", "getAgentUserFromServer error:" + e.getMessage() + ",uri = " + key);
		}
		// null after any ProxyException or an empty response.
		return agentUser;
	}

	/**
	 * Intentionally empty: storing the result already happens inside request.
	 */
	@Override
	protected void doOnNext(AgentUser agentUser) {
	}

}
