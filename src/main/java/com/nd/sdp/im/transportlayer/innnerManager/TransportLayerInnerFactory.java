/*
 * Enum singleton that lazily builds and holds the transport layer's shared components: the three
 * packet pools, the overtime executor, the dispatch handler table, the transport observer, the
 * login info provider, the packet cache, a string list and a Gson instance. Each getter is
 * synchronized on the enum constant, so the first caller creates one instance and every later
 * caller gets that same object. Because the lock is reentrant, getPacketTransportObserver can
 * construct SDPPacketTransportObserver, whose constructor calls back into the pool and executor
 * getters while the lock is held.
 */
package com.nd.sdp.im.transportlayer.innnerManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nd.sdp.im.transportlayer.LayerStrategy.ITransportOperator;
import com.nd.sdp.im.transportlayer.TransportLayerFactory;
import com.nd.sdp.im.transportlayer.Utils.CoreSharePrefUtils;
import com.nd.sdp.im.transportlayer.cache.CachedPacketOperator;
import com.nd.sdp.im.transportlayer.cache.ICachedPacketOperator;
import com.nd.sdp.im.transportlayer.heartbeat.IHeartBeatObserver;
import com.nd.sdp.im.transportlayer.packet.container.IAckingPacketPool;
import com.nd.sdp.im.transportlayer.packet.container.IOverTimePacketPool;
import com.nd.sdp.im.transportlayer.packet.container.IPendingPacketPool;
import com.nd.sdp.im.transportlayer.packet.container.SDPAckingPacketPool;
import com.nd.sdp.im.transportlayer.packet.container.SDPOverTimePacketPool;
import com.nd.sdp.im.transportlayer.packet.container.SDPPendingPacketPool;
import com.nd.sdp.im.transportlayer.timer.CheckPacketOvertTimeExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 单例 
 *
 *集合多种服务
 */
public enum TransportLayerInnerFactory {

	/**
	 * Enum construction gives one instance per class loader, with no double-checked locking needed
	 * for INSTANCE itself.
	 */
	INSTANCE;
	
	public static TransportLayerInnerFactory getInstance(){
		return INSTANCE;
	}
	
	private IPacketTransportObserver packetTransportObserver = null;
	
	private IHeartBeatObserver heartBeatObserver = null;
	private IAckingPacketPool ackingPacketPool = null;
	private IPendingPacketPool pendingPacketPool = null;
	private IOverTimePacketPool overTimePacketPool = null;
	private CheckPacketOvertTimeExecutor checkOverTimeExecutor = null;
	private ServerDispatchPacketHandlerManager serverDispatchHandlerManager = null;
	
	private ILoginInfoProvider loginInfoProvider = null;
	private ICachedPacketOperator cachedPacketOperator;
	private Gson gson;
	
	public synchronized IPacketTransportObserver getPacketTransportObserver(){
		if(packetTransportObserver == null){
			packetTransportObserver = new SDPPacketTransportObserver();
		}
		
		return packetTransportObserver;
	}
	
	public synchronized IAckingPacketPool getAckingPacketPool(){
		if(ackingPacketPool == null){
			ackingPacketPool = new SDPAckingPacketPool();
		}
		
		return ackingPacketPool;
	}
	
	public synchronized IPendingPacketPool getPendingPacketPool(){
		if(pendingPacketPool == null){
			pendingPacketPool = new SDPPendingPacketPool();
		}
		
		return pendingPacketPool;
	}
	
	public synchronized IOverTimePacketPool getOverTimePacketPool(){
		if(overTimePacketPool == null){
			overTimePacketPool = new SDPOverTimePacketPool();
		}
		
		return overTimePacketPool;
	}
	
	public synchronized CheckPacketOvertTimeExecutor getCheckPacketOvertTimeExecutor(){
		if(checkOverTimeExecutor == null){
			checkOverTimeExecutor = new CheckPacketOvertTimeExecutor();
		}
		
		return checkOverTimeExecutor;
	}
	
	public synchronized ServerDispatchPacketHandlerManager getServDispatchPktHandlerManager(){
		if(serverDispatchHandlerManager == null){
			serverDispatchHandlerManager = new ServerDispatchPacketHandlerManager();
		}
		
		return serverDispatchHandlerManager;
	}
	
	/**
	 * This value is not cached; it is read from TransportLayerFactory on every call and cast to
	 * ITransportOperator, and the call throws until a transport manager has been set there.
	 */
	public synchronized ITransportOperator getConnectionOperator(){			
		if(TransportLayerFactory.INSTANCE.getTransportManager() == null){
			throw new IllegalArgumentException("");
		}
		
		return (ITransportOperator) TransportLayerFactory.INSTANCE.getTransportManager();
	}

	public synchronized ILoginInfoProvider getLoginInfoProvider(){
		if(loginInfoProvider == null){
			// This needs the app context in TransportLayerFactory to be set before the first call,
			// because the provider and its shared-preference helper are built from it only once.
			loginInfoProvider = new DefaultLoginInfoProvider(TransportLayerFactory.getInstance().getAppContext(), 
																CoreSharePrefUtils.getInstance(TransportLayerFactory.getInstance().getAppContext()));
		}
		return loginInfoProvider;
	}

	public synchronized ICachedPacketOperator getCachedPacketOperator() {
		if (cachedPacketOperator == null) {
			// The cache is created with the app context present at first use, and later context
			// changes do not reach it.
			cachedPacketOperator = new CachedPacketOperator(TransportLayerFactory.getInstance().getAppContext());
		}

		return cachedPacketOperator;
	}
	
	private List<String> sendSuccessPackets;
	public synchronized List<String> getSendSuccessPacketPool(){
		if (null==sendSuccessPackets){
			// Collections.synchronizedList locks each single call, but iterating the list still
			// requires holding the list's own lock.
			sendSuccessPackets = Collections.synchronizedList(new ArrayList<String>());
		}
		return sendSuccessPackets;
	}

	public synchronized Gson getGson(){
		if(null==gson){
			// One configured Gson is reused for every caller, so every caller gets the same
			// field-exclusion rule.
			gson = new GsonBuilder()
					.excludeFieldsWithoutExposeAnnotation()// 不导出实体中没有用@Expose注解的属性
					.create();
		}
		return gson;
	}
}
