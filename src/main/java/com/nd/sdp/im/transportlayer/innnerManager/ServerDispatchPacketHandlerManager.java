/*
 * Holds a fixed table from server-pushed method IDs to dispatch handlers, filled once in the
 * constructor and read by the transport observer for op-1 packets. A lookup for an unregistered ID
 * returns null, which the observer treats as "drop the packet".
 */
package com.nd.sdp.im.transportlayer.innnerManager;

import android.util.SparseArray;

import com.nd.sdp.im.transportlayer.packet.receive.ConvMemberKickedDispatchPacketHandler;
import com.nd.sdp.im.transportlayer.packet.receive.ConvMemberLoginDispatchPacketHandler;
import com.nd.sdp.im.transportlayer.packet.receive.ConvMemberLogoutDispatchPacketHandler;
import com.nd.sdp.im.transportlayer.packet.receive.ConvMsgBatchArrivedDispatchPacketHandler;
import com.nd.sdp.im.transportlayer.packet.receive.ConvMsgDeliveredDispatchPacketHandler;
import com.nd.sdp.im.transportlayer.packet.receive.ConvMsgReadDispatchPacketHandler;
import com.nd.sdp.im.transportlayer.packet.receive.ConvofflineArrivedDispatchPacketHandler;
import com.nd.sdp.im.transportlayer.packet.receive.IDispatchPacketHandler;
import com.nd.sdp.im.transportlayer.packet.receive.InboxMsgArrivedBatchDispatchPacketHandler;
import com.nd.sdp.im.transportlayer.packet.receive.InboxMsgArrivedDispatchPacketHandler;
import com.nd.sdp.im.transportlayer.packet.receive.KickedOfflinePacketDispatchHandler;
import com.nd.sdp.im.transportlayer.packet.receive.PartnerReadCursorDispatchPacketHandler;

public class ServerDispatchPacketHandlerManager {

	/**
	 * SparseArray keys on primitive int, so negative method IDs are stored directly. Each ID maps
	 * to one handler instance that is reused for every packet with that ID.
	 */
	private SparseArray<IDispatchPacketHandler> handlerRegistry = new SparseArray<IDispatchPacketHandler>();
	
	public ServerDispatchPacketHandlerManager(){
		registerHandlers();
	}
	
	private void registerHandlers(){		
		/**
		 * 好友消息到来
		 */
		registerHandler(-20486, new InboxMsgArrivedDispatchPacketHandler());
		registerHandler(-20487, new InboxMsgArrivedBatchDispatchPacketHandler());
		registerHandler(-28720, new ConvMsgReadDispatchPacketHandler());
		registerHandler(-16386, new KickedOfflinePacketDispatchHandler());
		registerHandler(-28721, new ConvMsgDeliveredDispatchPacketHandler());
		registerHandler(-28722, new PartnerReadCursorDispatchPacketHandler());
		
		registerHandler(-28928, new ConvMemberLoginDispatchPacketHandler());
		registerHandler(-28929, new ConvMemberLogoutDispatchPacketHandler());
		registerHandler(-28930, new ConvMemberKickedDispatchPacketHandler());
		
		registerHandler(57362, new ConvMsgBatchArrivedDispatchPacketHandler());
		registerHandler(57363, new ConvofflineArrivedDispatchPacketHandler());  //离线消息到来的处理
	}
	
	/**
	 * A null handler is rejected with false. Registering an ID twice makes the later put replace
	 * the earlier handler, and registerHandlers ignores the return value.
	 */
	private boolean registerHandler(int methodID, IDispatchPacketHandler packetHandler){
		if(packetHandler == null){
			return false;
		}
		
		handlerRegistry.put(methodID, packetHandler);
		return true;
	}
	
	public IDispatchPacketHandler getPacketHandlerByMethodID(int methodID){
		return handlerRegistry.get(methodID);
	}
}
