/*
 * Looks up agent users through three levels: the in-memory map, then the database, then the server
 * through the requester. Database hits are copied into the map. initAgentUser refetches stale or
 * wrong-language rows and then emits the map on a subject. synOk reports whether that pass has
 * finished.
 */
package com.nd.android.coresdk.agent;

import com.nd.sdp.android.proxylayer.environment.EnvironmentProxy;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.subjects.PublishSubject;

public class AgentUserManager {

	private static final ConcurrentHashMap<String,AgentUser> userCache = new ConcurrentHashMap<>();
	private static final PublishSubject<ConcurrentHashMap<String, AgentUser>> initFinishSubject = PublishSubject.create();
	private static AgentUserDbOperator dbOperator = new AgentUserDbOperator();
	private static AgentUserRequester requester = new AgentUserRequester();
	private static boolean synOk = false;

	/**
	 * 通过agent_user的uid获取坐席信息
	 * @param uri
	 * @return 返回坐席信息，如果坐席信息不存在(本地没有,且服务器上也不存在),则返回null
	 */
	public static AgentUser getAgentUser(String uri) {
		if(uri==null){
			return null;
		}
		//从内存获取坐席信息
		AgentUser agentUser = getAgentUserFromCache(uri);
		if (agentUser == null) {
			//从数据库获取坐席信息
			agentUser = getAgentUserFromDb(uri);
			if (agentUser == null) {
				// The asynchronous request does not feed this return value, so a first lookup of
				// an unknown uri returns null.
				requester.doRequest(uri);
			}else{
				userCache.put(uri,agentUser);
			}
		}
		return agentUser;
	}

	/**
	 * 通过agent_user的uid获取坐席信息,该方法会阻塞调用方线程,获取坐席中如果发生异常,则返回null
	 */
	public static AgentUser getAgentUserSync(String uri) {
		if(uri==null){
			return null;
		}
		AgentUser agentUser = getAgentUserFromCache(uri);
		if (agentUser == null) {
			agentUser = getAgentUserFromDb(uri);		
			if(agentUser==null){
				// uris already reported as nonexistent return null without a network call.
				if(requester.filterRequest(uri)){
					return null;
				}
				// Blocks on the network. On success the requester has already saved the user to
				// the database and the map.
				agentUser = requester.request(uri);
			}else{
				userCache.put(uri,agentUser);
			}
		}
		return agentUser;
	}

	public static AgentUser getAgentUserFromDb(String agentUri) {
		AgentUser result = dbOperator.findAgentUserByUri(agentUri);
		return result;
	}

	public static AgentUser getAgentUserFromCache(String agentUri) {
		AgentUser result = userCache.get(agentUri);
		return result;
	}

	public static void initAgentUser(){
		// Clearing the map here means it is refilled only by later lookups or by refreshes during
		// this loop, not by the rows just read.
		synOk = false;
		userCache.clear();
		List<AgentUser> all = dbOperator.findAll(null);
		if(all.isEmpty()){
			initFinishSubject.onNext(userCache);
			synOk = true;
			return;
		}
		String currentLanguage = currentLocaleLanguage();
		for (AgentUser agentUser : all) {			
			// 7*24*60*60*1000 is 604,800,000 ms, which still fits in an int. Math.abs also treats
			// timestamps far in the future as stale. Each refresh runs synchronously, so init
			// blocks for every stale row.
			if(Math.abs(System.currentTimeMillis()- agentUser.getLocalUpdateTime()) > 7*24*60*60*1000 || !currentLanguage.equals(agentUser.getLocale())){
				requester.request(agentUser.getUri());
			}
		}
		// Emits the live map object, not a copy. As a PublishSubject it reaches only subscribers
		// that are already subscribed.
		initFinishSubject.onNext(userCache);
		synOk = true;
	}

	public static boolean isIsSynOk() {
		return synOk;
	}

	public static Observable<ConcurrentHashMap<String, AgentUser>> getInitFinishNotifyObservable() {
		return initFinishSubject.asObservable();
	}

	static String currentLocaleLanguage() {
		return EnvironmentProxy.getLocaleLanguage();
	}

	public static void addAgentUser(String uri, AgentUser agentUser) {
		// Writes the database before the map.
		dbOperator.saveOrUpdate(agentUser);
		userCache.put(uri, agentUser);
	}

	static void removeAgentUser(String uri) {
		dbOperator.delete(uri);
		userCache.remove(uri);
	}

}
