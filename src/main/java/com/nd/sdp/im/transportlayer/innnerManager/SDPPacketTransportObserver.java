/*
 * Tracks every sent packet across three shared pools, driven by transport callbacks: the acking
 * pool holds packets awaiting a server reply, the pending pool holds packets to resend on the next
 * connection, and the overtime pool holds packets that ran out of retries. A finished send adds
 * ack-needing packets to the acking pool and runs the overtime check. An overtime callback either
 * resends the packet or fails it into the overtime pool. Incoming data with op 2 is matched by
 * seq, first in the acking pool and then in the overtime pool, while op 1 is routed to a handler
 * by method ID. An unexpected close moves packets to pending, connection setup resends them, and a
 * normal shutdown drains both acking and pending with failure notices.
 */
package com.nd.sdp.im.transportlayer.innnerManager;

import com.nd.sdp.im.transportlayer.LayerStrategy.ITransportOperator;
import com.nd.sdp.im.transportlayer.TransportLayerFactory;
import com.nd.sdp.im.transportlayer.Utils.PacketHelper;
import com.nd.sdp.im.transportlayer.Utils.TransportLogUtils;
import com.nd.sdp.im.transportlayer.aidl.instream.BaseSdpMessage;
import com.nd.sdp.im.transportlayer.aidl.instream.IMessage;
import com.nd.sdp.im.transportlayer.businessException.TSendMsgRetryException;
import com.nd.sdp.im.transportlayer.codec.MsgData;
import com.nd.sdp.im.transportlayer.packet.container.IAckingPacketPool;
import com.nd.sdp.im.transportlayer.packet.container.IOverTimePacketPool;
import com.nd.sdp.im.transportlayer.packet.container.IPendingPacketPool;
import com.nd.sdp.im.transportlayer.packet.receive.IDispatchPacketHandler;
import com.nd.sdp.im.transportlayer.packet.send.AuthRequestPacket;
import com.nd.sdp.im.transportlayer.packet.send.LogoutPacket;
import com.nd.sdp.im.transportlayer.packet.send.SDPBaseSendPacket;
import com.nd.sdp.im.transportlayer.packet.send.SDPMessageSendPacket;
import com.nd.sdp.im.transportlayer.packet.send.SendConvMsgPacket;
import com.nd.sdp.im.transportlayer.timer.CheckPacketOvertTimeExecutor;

import java.util.Iterator;
import java.util.Map;

public class SDPPacketTransportObserver implements IPacketTransportObserver{

	public static final String TAG = "SDPPacketTransportObserver";
	
	/**
	 * These four are the singletons held by TransportLayerInnerFactory, so they share state with
	 * any other component that uses the same pools.
	 */
	private IAckingPacketPool ackingPool = null;
	private IPendingPacketPool pendingPool = null;
	private IOverTimePacketPool overTimePool = null;
	private CheckPacketOvertTimeExecutor overTimeExecutor = null;
	
	public SDPPacketTransportObserver(){
		ackingPool = TransportLayerInnerFactory.getInstance().getAckingPacketPool();
		pendingPool = TransportLayerInnerFactory.getInstance().getPendingPacketPool();
		overTimePool = TransportLayerInnerFactory.getInstance().getOverTimePacketPool();
		overTimeExecutor = TransportLayerInnerFactory.getInstance().getCheckPacketOvertTimeExecutor();
		
		// Failing here means no callback below ever needs to null-check these fields.
		if(ackingPool == null || pendingPool == null || overTimePool == null || overTimeExecutor == null){
			throw new IllegalArgumentException("Pool or Executor can not be null");
		}
	}
	
	@Override
	public void onPacketSendFinish(SDPBaseSendPacket packet) {
		if(packet == null){
			return;
		}
		
		TransportLogUtils.UploadLogW(TAG, "onPacketSendFinish:" + packet.getClass().getSimpleName() + "Seq:" + packet.getSeq());		
		// After a deliberate disconnect, a finished packet is neither tracked for ack nor
		// overtime-checked.
		if(TransportLayerInnerFactory.getInstance().getConnectionOperator().isNormalDown()){
			return;
		}
		/**
		 * 下线不需要ack
		 */
		if(packet instanceof LogoutPacket){
			return;
		}
		
		/**
		 * needAck == true，缓存到AckingPacketPool中
		 */
		if(packet.isNeedAck()){
			TransportLogUtils.UploadLogW(TAG, "NeedAck Seq:" + packet.getSeq());
			ackingPool.addNewPacket(packet);
		}	
		
		// The check runs after every tracked send, including packets that need no ack.
		overTimeExecutor.checkPacketOverTime();
	}

	@Override
	public void onPacketSendFailed(SDPBaseSendPacket packet) {
		if(packet == null){
			return;
		}
		
		TransportLogUtils.UploadLogE(TAG, "onPacketSendFailed Packet:" + packet.getClass().getSimpleName() + " Seq:" + packet.getSeq());

		// The packet is removed from acking first, so it is never both awaiting a reply and
		// pending; a packet without the reserve flag is simply dropped.
		ackingPool.removePacketBySeq(packet.getSeq());
		
		/**
		 * 需要保留到后续连接中
		 */
		if(packet.isNeedReserveToNextConnection()){
			pendingPool.pushPacket(packet);
		}
	}

	@Override
	public void onPacketSendOverTime(SDPBaseSendPacket packet) {
		TransportLogUtils.UploadLogW(TAG, "onPacketSendOverTime Packet:" + packet.getClass().getSimpleName() + " Seq:" + packet.getSeq());

		// The test is >=, so with a max of 3 a packet reporting 3 retries is given up, while one
		// reporting 2 is resent below.
		if(packet.getRetryTimes() >= packet.getMaxRetryTimes()){
			TransportLogUtils.UploadLogW(TAG, "Send Packet OverTime Reach MaxRetry:" 
					+ packet.getClass().getSimpleName() + " Seq:" + packet.getSeq() + " Retry:" + packet.getRetryTimes());
			
			/**
			 * 调用packet的onSendFailed方法
			 */
			packet.onSendFailed();
			
			/**
			 * 从ackingPacketPool中删除
			 */
			ackingPool.removePacketBySeq(packet.getSeq());

			/**
			 * 进入超时Queue
			 */
			overTimePool.addNewPacket(packet);
			
			return;
		}
		
		/**
		 * 未超过重传次数， 直接重发
		 */
		ITransportOperator transportManager = TransportLayerInnerFactory.getInstance().getConnectionOperator();
		
		// A conversation message is flagged via setResendAndSave(1), and a retry exception
		// carrying its summary is reported. The packet is still resent by the shared send below.
		if(packet instanceof SendConvMsgPacket){
			IMessage msg = ((SendConvMsgPacket)packet).getMessage();
			msg.setResendAndSave(1);
			
			TransportLogUtils.UploadLogW(TAG, "Resend packet:"+packet.getClass().getSimpleName() + " Seq:" + packet.getSeq());
			INotificationOperator notificationOperator = TransportLayerFactory.getInstance().getNotificationOperator();
			String summary = PacketHelper.getNormalMsgSummary(msg);
			
			TSendMsgRetryException exception = new TSendMsgRetryException(summary);
			notificationOperator.onExceptionHappened(exception);
		}
		
		TransportLogUtils.UploadLogW(TAG, "Resend packet:"+packet.getClass().getSimpleName() + " Seq:" + packet.getSeq());
		// The packet is not removed from the acking pool before being resent.
		transportManager.sendPacket(packet);
	}

	@Override
	public void onPacketReceived(MsgData msg) {
		// op 1: 服务端下发的packet, op 2: 服务端的response
		if(msg.getOp() == 1){
			dispatchReceivedPacket(msg);
		} else if(msg.getOp() == 2){
			handleServerResponse(msg);
		}
	}
		
	@Override
	public void onTransportClosedUnexpectly() {
		TransportLogUtils.UploadLogE(TAG, "onTransportClosedUnexpectly");

		/**
		 * 链接非正常断开，把未成功接收到response的消息转移到PendingSendPool中
		 */
		movePacketsToPending();
	}


	/**
	 * The acking pool is drained completely, and only reserve-flagged packets survive in pending.
	 * A null pop is skipped, and the loop ends once isEmpty reports true.
	 */
	private void movePacketsToPending() {
		if(ackingPool.isEmpty()){
			return;
		}
		
		TransportLogUtils.UploadLogW(TAG, "moveOnlyMessagePacketToPendingPool");
		
		while(!ackingPool.isEmpty()){
			SDPBaseSendPacket packet = ackingPool.popPacket();
			if(packet == null){
				continue;
			}
			
			if(packet.isNeedReserveToNextConnection()){
				pendingPool.pushPacket(packet);
			} 
		}
	}

	@Override
	public void onTransportEstablished() {
		restorePackets();
	}

	@Override
	public void onTransportNormalShutdown() {		
		/**
		 * 主动下线, 应该把未发布成功的消息做提示处理
		 */
		while(!ackingPool.isEmpty()){
			// Each popped packet is reported as failed. This only reaches the manager for
			// SDPMessageSendPacket instances, and the rest are discarded.
			SDPBaseSendPacket packet = ackingPool.popPacket();
			if(packet == null){
				continue;
			}
			
			notifySendFailedForConversation(packet);
		}
		
		/**
		 * 未来的pendingPool也应该清空并且给提示， 由于是主动下线，所以下次再登录的时候，无需再发送
		 */
		while(!pendingPool.isEmpty()){
			SDPBaseSendPacket packet = pendingPool.popPacket();
			if(packet == null){
				continue;
			}
			
			notifySendFailedForConversation(packet);
		}
		
		// The overtime packets are cleared without a notice, because each one already had
		// onSendFailed called when it entered that pool.
		overTimePool.clear();
	}

	/**
	 * 登录超时
	 */
	@Override
	public void onLoginOvertime() {
		//仅仅遍历ackingPacketPool, 删除authRequestPacket
		removeAuthRequestPackets();
	}
	
	@Override
	public void onLoginException() {
		removeAuthRequestPackets();
	}

	@Override
	public void onKickOffByServer() {
		TransportLogUtils.UploadLogI(TAG, "onKickOffByServer");
		TransportLayerInnerFactory.getInstance().getConnectionOperator().onKickOffByServer();
	}
	
	/**
	 * 从ackingPacketPool中移除AuthRequestPacket
	 */
	private void removeAuthRequestPackets(){
		// Only AuthRequestPacket instances are removed, by seq, while iterating the acking pool; a
		// null iterator means there is nothing to do.
		Iterator<SDPBaseSendPacket> iter = ackingPool.iterator();
		if(iter == null){
			return;
		}
		
		while (iter.hasNext()) {
			SDPBaseSendPacket packet = iter.next();
			if(!(packet instanceof AuthRequestPacket)){
				continue;
			}
			
			ackingPool.removePacketBySeq(packet.getSeq());			
		}
			
	}
	
	private void restorePackets(){
		// Cached packets are pushed into pending first, so the drain that follows sends them in
		// the same pass.
		loadCachedPackets();
		resendPendingPackets();
	}
	
	private void loadCachedPackets(){				
		// The map keys are ignored, and only the packets themselves are queued.
		Map<Integer, SDPBaseSendPacket> cachedPacks = TransportLayerInnerFactory.getInstance().getCachedPacketOperator().query();
		if(cachedPacks == null || cachedPacks.size() == 0){
			return;
		}
		
		for(Map.Entry<Integer, SDPBaseSendPacket> pack : cachedPacks.entrySet()){
			pendingPool.pushPacket(pack.getValue());
		}
	}
	

	private void resendPendingPackets(){
		if(pendingPool.isEmpty()){
			return;
		}
		
		ITransportOperator transportManager = TransportLayerInnerFactory.getInstance().getConnectionOperator();
		while(!pendingPool.isEmpty()){
			SDPBaseSendPacket pack = pendingPool.popPacket();
			if(null == pack){
				continue;
			}
			
			TransportLogUtils.UploadLogI(TAG, "Packet Type:" + pack.getClass().getCanonicalName()
					+ " Seq:" + pack.getSeq() + " isReserverd:" + pack.isNeedReserveToNextConnection());
			
			// A packet without the reserve flag is popped and discarded, not resent.
			if(pack.isNeedReserveToNextConnection()){
				if(pack instanceof SendConvMsgPacket){
					((SendConvMsgPacket)pack).getMessage().setResendAndSave(1);
				}
				
				transportManager.sendPacket(pack);	
				TransportLogUtils.UploadLogI(TAG, "sendPacket, seq:" + pack.getSeq());
			}	
		}
	}
	
	/**
	 * 通知Manager---好友消息发送失败
	 * @param packet 发送失败的packet
	 */
	private void notifySendFailedForConversation(SDPBaseSendPacket packet){
		if(packet == null){
			return;
		}
		
		/**
		 * 目前只有SDPMessageSendPacket的类型， 才能通过该方法去通知Manager，针对其他的做出其他Packet判断
		 */
		if(packet instanceof SDPMessageSendPacket){
			SDPMessageSendPacket messagePacket = (SDPMessageSendPacket)packet;
			IMessage message = messagePacket.getMessage();
			// The message is cast to BaseSdpMessage because the notification operator takes that
			// type.
			TransportLayerFactory.getInstance().getNotificationOperator().onConversationMessageSendFailed((BaseSdpMessage) message);
		}
	}
	
	private void dispatchReceivedPacket(MsgData msg){
		if(msg == null){
			return;
		}
		
		// A method ID with no registered handler returns null, and the packet is silently dropped.
		IDispatchPacketHandler dispatcher = TransportLayerInnerFactory.getInstance().getServDispatchPktHandlerManager().getPacketHandlerByMethodID(msg.getMethodId());
		if(dispatcher == null){
			return;
		}
		
		dispatcher.onReceived(msg);
	}
	
	private void handleServerResponse(MsgData msg){
		if(msg == null){
			return;
		}
		/**
		 * 收到服务端的respose
		 * 在ackPacketPool中找到缓存的packet，并onServerResponse，之后，从ackPacketPool删除
		 */
		int seq = msg.getSeq();
		TransportLogUtils.UploadLogI(TAG, "procReceiveServerResponsePacket, getPacketBySeq:" + seq);
		// The reply's seq is the key that links it to the packet stored when its send finished.
		SDPBaseSendPacket packet = ackingPool.getPacketBySeq(seq);
		
		/**
		 * 未找到相关packet, 该packet可能已超过最大的重试次数，被移入overTimePacketPool
		 */		
		if(packet == null){
			TransportLogUtils.UploadLogE(TAG, "Error, Seq:" + seq + " Response Can not found Origin Packet from AckingPool");

			/**
			 * 试着去overPacketPool中找一下
			 */
			packet = overTimePool.getPacketBySeq(seq);
			if(packet != null){								
				TransportLogUtils.UploadLogE(TAG, "Seq:" + seq + " Response found Origin Packet From OvertimePool");
				handleOverTimeResponse(msg, packet);
			}
			return;
		}
		
		// Span is the milliseconds between the packet's write time and now, e.g. written at 1000
		// and answered at 1350 gives 350.
		TransportLogUtils.UploadLogW(TAG, "Found" + ", Seq:" + seq + " response Span:" + (System.currentTimeMillis() - packet.getWriteTime()));
		packet.onServerResponse(msg);
		// The packet is removed only after its callback runs, so a second reply with the same seq
		// falls through to the overtime lookup.
		ackingPool.removePacketBySeq(packet.getSeq());
	}
	
	private void handleOverTimeResponse(MsgData msg,SDPBaseSendPacket packet){
		if(msg == null || packet == null ){
			return;
		}
		TransportLogUtils.UploadLogW(TAG, "procReceiveOverTimeServerResponsePacket seq:"+ packet.getSeq());
		packet.onServerResponse(msg);
		// Removing it here means a duplicate late reply finds nothing and is only logged.
		overTimePool.removePacket(packet);
	}
}
