/*
 * Receives callbacks from the transport layer through the AIDL-generated Stub and turns each one
 * into calls on the listener sets held by CoreCallbackServiceImpl. Callbacks about send results,
 * recalls and flag updates look up the original outgoing message in OperatingMessageCache by its
 * local message id, and drop the notification when it is not cached. Message lists are wrapped
 * through MessageCaster and handed off to one of two executors, so the binder call returns before
 * listeners run. Chat-room, membership and receipt events are packed into a Bundle and passed to a
 * processor that NotifyProcessorFactory returns for a numeric event code. The token-failure
 * callbacks share a retry counter that a successful login or a server kick-off resets.
 */
package com.nd.sdp.im.imcore.connect;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.nd.sdp.android.proxylayer.ucProxy.IUCProxy;
import com.nd.sdp.android.proxylayer.ucProxy.UCProxy;
import com.nd.sdp.im.imcore.IMCore;
import com.nd.sdp.im.imcore.callback.callBackManager.OnMessageReceivedListenerSet;
import com.nd.sdp.im.imcore.message.IReceivedMessage;
import com.nd.sdp.im.imcore.message.ISendMessage;
import com.nd.sdp.im.imcore.operator.OperatingMessageCache;
import com.nd.sdp.im.imcore.processor.INotificationProcessor;
import com.nd.sdp.im.imcore.processor.NotifyProcessorFactory;
import com.nd.sdp.im.imcore.services.CoreCallbackServiceImpl;
import com.nd.sdp.im.transportlayer.Utils.IMLogger;
import com.nd.sdp.im.transportlayer.Utils.TransportExceptionReporter;
import com.nd.sdp.im.transportlayer.Utils.TransportLogUtils;
import com.nd.sdp.im.transportlayer.aidl.instream.BaseSdpMessage;
import com.nd.sdp.im.transportlayer.aidl.outstream.ConvReadCursor;
import com.nd.sdp.im.transportlayer.aidl.outstream.ICoreLayerNotificationOperator;
import com.nd.sdp.im.transportlayer.aidl.outstream.IMOnlineInfo;
import com.nd.sdp.im.transportlayer.aidl.outstream.LoginDetailItem;
import com.nd.sdp.im.transportlayer.aidl.outstream.ReceiptSummary;
import com.nd.sdp.im.transportlayer.aidl.outstream.SDPArriveMessage;
import com.nd.sdp.im.transportlayer.aidl.outstream.SDPConvMessage;
import com.nd.sdp.im.transportlayer.aidl.outstream.SDPSubscribedConv;
import com.nd.sdp.im.transportlayer.aidl.outstream.TStackTraceElement;
import com.nd.sdp.im.transportlayer.enumConst.IMConnectionLayerStatus;
import com.nd.sdp.transport.thread.TransportExecutors;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知回调Binder
 * 该类用于接收底层服务回调，并根据具体消息转换成上层接口暴露给调用者
 */
public class NotifyServiceBinder extends ICoreLayerNotificationOperator.Stub {
	/**
	 * Executor named "notify"; it runs the batch, inbox-query and conversation-query dispatches.
	 */
	private ExecutorService notifyExecutor = TransportExecutors.getInstance().createNamedExecutor("notify");// 只用于上层分发
	/**
	 * Cache of outgoing messages keyed by local message id; findSendMessage reads it to map
	 * transport messages back to the caller's ISendMessage objects.
	 */
	private OperatingMessageCache operatingMessageCache = OperatingMessageCache.instance;
	/**
	 * Shared transport executor; single online messages and big-conversation batches are
	 * dispatched on it.
	 */
	private ExecutorService executor = TransportExecutors.getInstance().getExecutor();
	/**
	 * Read once when the binder is constructed, so a callback service set on IMCore afterwards is
	 * not seen; the cast throws ClassCastException at construction if the service is another
	 * implementation.
	 */
	private CoreCallbackServiceImpl callbackService = (CoreCallbackServiceImpl) IMCore.instance
			.getCallbackService();
	/**
	 * Counts auth-failure handling attempts since the last reset; handleAuthError increments it,
	 * and onLoginSuccess and onKickOffByServer set it back to 0.
	 */
	int refreshRetryCount = 0;

	/**
	 * An invalid token is reported to the auth listener as a user expiry.
	 */
	@Override
	public void onTokenInvalid() {
		handleAuthError(IUCProxy.ERROR.USER_EXPIRE);
	}

	/**
	 * The only token callback mapped to SERVER_TIME_EXPIRE; the other three token callbacks all
	 * pass USER_EXPIRE.
	 */
	@Override
	public void onTokenInvalidTimeStamp() {
		handleAuthError(IUCProxy.ERROR.SERVER_TIME_EXPIRE);
	}

	@Override
	public void onTokenExpired() {
		handleAuthError(IUCProxy.ERROR.USER_EXPIRE);
	}

	@Override
	public void onTokenUnavailable() {
		handleAuthError(IUCProxy.ERROR.USER_EXPIRE);
	}

	/**
	 * Gives the auth listener a chance to refresh credentials and restart IM, at most three times
	 * in a row. Trace: calls one to three increment the counter to 1, 2 and 3 and retry; the
	 * fourth makes it 4, which is over 3, so the counter goes back to 0 and IM is stopped instead,
	 * and a fifth call starts a new cycle of three.
	 */
	private void handleAuthError(final IUCProxy.ERROR status) {
		refreshRetryCount ++;
		TransportLogUtils.UploadLogW("NotifyServiceBinder","refreshTokenAndStartIM:"+refreshRetryCount);
		if(refreshRetryCount>3){
			refreshRetryCount = 0;
			IMCore.instance.getConnectService().stopIM();
			return;
		}
		try {
			try {
				// Waits one second before asking the listener; this runs on the thread that
				// delivered the token callback, which stays blocked meanwhile.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Stays false when no listener is registered, so IM is restarted only when a listener
			// exists and returns true.
			boolean needStartIM = false;
			if (UCProxy.getOnAuthListener() != null) {
				needStartIM = UCProxy.getOnAuthListener().onAuthFail(status);
			} else {
				TransportLogUtils.UploadLogW("NotifyServiceBinder","refreshTokenAndStartIM UCProxy.getOnAuthListener() == null");
			}

			if (needStartIM) {
				IMCore.instance.getConnectService().startIM();
			} else {
				TransportLogUtils.UploadLogW("NotifyServiceBinder","refreshTokenAndStartIM onAuthFail return false");
			}
		} catch (Throwable e) {
			e.printStackTrace();
			// getMessage can be null, so an empty string is logged in that case.
			IMLogger.e("NotifyServiceBinder",
					e.getMessage() != null ? e.getMessage() : "");
			TransportLogUtils.E(e.getMessage());
		}
	}

	@Override
	public void onLoginSuccess(long imInstanceId, long uid) {
		TransportLogUtils.UploadLogI("NotifyServiceBinder","onLoginSuccess");
		// A successful login restores the full retry budget for later auth failures.
		refreshRetryCount = 0;
		callbackService.getLoginStatusChangedListenerSet()
				.onLoginSuccess(imInstanceId, uid);
	}

	@Override
	public void onKickOffByServer() {
		// A server kick-off also resets the retry budget, so a later token failure begins a fresh
		// cycle of three attempts.
		refreshRetryCount = 0;
		TransportLogUtils.UploadLogI("NotifyServiceBinder","onKickOffByServer");
		callbackService.getLoginStatusChangedListenerSet()
				.onForceOffline();
	}

	@Override
	public void onConversationMessageSendFailed(final BaseSdpMessage msg) {
		if (null == msg) {
			return;
		}
		// Without the cached original there is nothing to hand to the listener, so the failure is
		// dropped.
		ISendMessage sendMsg = findSendMessage(msg);
		if (sendMsg == null) {
			return;
		}
		// Extras from the transport copy are merged into the cached message before the listener
		// sees it.
		copyExtraToMessage(msg, sendMsg);

		TransportLogUtils.UploadLogW("NotifyServiceBinder","onConversationMessageSendFailed:"+msg);
		callbackService.getSendResultListenerSet()
				.onFail(sendMsg);
	}

	/**
	 * Returns null for a null input or a cache miss; a miss is logged as an error, and every
	 * caller then returns without notifying listeners.
	 */
	private ISendMessage findSendMessage(BaseSdpMessage msg){
		if(msg==null){
			return  null;
		}
		ISendMessage sendMsg = operatingMessageCache.getCacheMessage(msg.getLocalMsgID());
		if(sendMsg == null){
			TransportLogUtils.UploadLogE("NotifyServiceBinder",
					"Warnning!!! Can not find Origin Message, LocalMsgID:" + msg.getLocalMsgID()
			);
		}

		return sendMsg;
	}

	@Override
	public void onConversationMessageSendForbidden(final BaseSdpMessage msg) {
		if (null == msg) {
			return;
		}

		ISendMessage sendMsg = findSendMessage(msg);
		if (sendMsg == null) {
			return;
		}
		copyExtraToMessage(msg, sendMsg);

		TransportLogUtils.UploadLogW("NotifyServiceBinder","onConversationMessageSendForbidden:"+msg);
		callbackService.getSendResultListenerSet()
				.onForbidden(sendMsg);
	}

	/**
	 * Copies each top-level key of the source's extra JSON onto the destination as a string
	 * through optString, so {"a":1} becomes setExtraMsg("a", "1"). A null or empty extra string
	 * copies nothing, and malformed JSON fails in the JSONObject constructor before any key is
	 * copied, leaving the destination unchanged.
	 */
	private void copyExtraToMessage(BaseSdpMessage src, ISendMessage dst) {
		String srcExtraJson = src.getExtraMsg();
		if (!TextUtils.isEmpty(srcExtraJson)) {
			try {
				JSONObject extraJson = new JSONObject(srcExtraJson);
				Iterator<String> iterator = extraJson.keys();
				while (iterator.hasNext()) {
					String key = iterator.next();
					dst.setExtraMsg(key, extraJson.optString(key));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onConversationMessageSendSuccess(final BaseSdpMessage msg,
			long seq, long timestamp) {
		// Needs a real sequence number and timestamp; if either is 0 or negative, the success is
		// dropped and no listener is told.
		if (null == msg || seq <= 0 || timestamp <= 0) {
			return;
		}
		ISendMessage sendMsg = findSendMessage(msg);
		if (sendMsg == null) {
			return;
		}
		// On success only the replacement content is applied, while failure and forbidden paths
		// copy all extras instead.
		applyReplaceContent(msg, sendMsg);

		TransportLogUtils.UploadLogI("NotifyServiceBinder","onConversationMessageSendSuccess:"+msg);
		callbackService.getSendResultListenerSet()
				.onSuccess(sendMsg, seq, timestamp);
	}

	/**
	 * Reads only the EXTRA_MGC_REPLACE_CONTENT key. When the extra JSON is valid but lacks that
	 * key, optString returns an empty string and setReplaceContent still receives it; null, empty
	 * or malformed extra JSON leaves the destination untouched.
	 */
	private void applyReplaceContent(BaseSdpMessage src, ISendMessage dst) {
		String srcExtraJson = src.getExtraMsg();
		if (!TextUtils.isEmpty(srcExtraJson)) {
			try {
				JSONObject extraJson = new JSONObject(srcExtraJson);
				dst.setReplaceContent(extraJson
						.optString("EXTRA_MGC_REPLACE_CONTENT"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onMessageRead(final List<ConvReadCursor> cursorArray) {
		// A null or empty cursor list produces no callback.
		if (cursorArray == null || cursorArray.isEmpty()) {
			return;
		}
		TransportLogUtils.UploadLogI("NotifyServiceBinder","onMessageRead:"+ TransportLogUtils.getListString(cursorArray));
		callbackService.getReadListenerSet()
				.onMessageReadBySelf(cursorArray);
	}

	@Override
	public void onOneMessageArrived(SDPArriveMessage message) {
		if(message==null)
			return;

		final SDPArriveMessage arrivedMessage = message;
		// Wrapping happens inside the task, so a failure while converting the message is caught
		// and reported there rather than surfacing in the binder call.
		executeSafely(executor, new Runnable() {

			@Override
			public void run() {
				try {
					TransportLogUtils.UploadLogI("NotifyServiceBinder","onOneMessageArrived:"+String.valueOf(arrivedMessage));
					callbackService.getReceivedListenerSet()
							.onOnlineMessageReceived(
									MessageCaster.wrapArriveMessage(arrivedMessage));
				} catch (Exception e) {
					e.printStackTrace();
					// Inside the anonymous Runnable, this.getClass() yields the anonymous class,
					// so that name is what gets reported.
					TransportExceptionReporter.reportException("CODE_NOTIFY_BINDER_ERROR", this.getClass().getName(), e);
				}

			}
		});

	}

	@Override
	public void onBatchMessageArrived(final List<SDPArriveMessage> messages,
			final long maxInboxId, final int remainMsgNum) {
		// The list is passed on even when null; dispatchBatchMessages turns null into an empty
		// delivery.
		executeSafely(notifyExecutor, new Runnable() {

			@Override
			public void run() {
				dispatchBatchMessages(messages, maxInboxId, remainMsgNum);
			}
		});
	}

	/**
	 * Delivers offline batches with an empty list marking that none remain. Trace: 5 messages with
	 * remainMsgNum 0 give two calls, the 5 wrapped messages then an empty list; 0 messages with
	 * remainMsgNum 3 give no call at all; a null list always gives a single empty call whatever
	 * remainMsgNum is.
	 */
	private void dispatchBatchMessages(List<SDPArriveMessage> array,
			long maxInboxid, int remainMsgNum) {
		OnMessageReceivedListenerSet listenerSet = callbackService
				.getReceivedListenerSet();
		if (array == null) {
			TransportLogUtils.UploadLogI("NotifyServiceBinder","doOnBatchMessageArrived:null,"+maxInboxid);
			listenerSet.onOfflineMessagesReceived(
					new ArrayList<IReceivedMessage>(), maxInboxid);
			return;
		}
		int size = array.size();
		List<IReceivedMessage> msgs = new ArrayList<IReceivedMessage>();

		for (int i = 0; i < size; i++) {
			msgs.add(MessageCaster.wrapArriveMessage(array.get(i)));
		}
		TransportLogUtils.UploadLogI("NotifyServiceBinder","doOnBatchMessageArrived:"+TransportLogUtils.getListString(array)+",maxInboxId=" + maxInboxid
				+ ",remainMsgNum=" + remainMsgNum);

		// An empty batch is not delivered by itself; only the remainMsgNum check below can produce
		// an empty call.
		if (msgs.size() > 0) {
			listenerSet.onOfflineMessagesReceived(msgs, maxInboxid);
		}
		if(remainMsgNum == 0){
			listenerSet.onOfflineMessagesReceived(new ArrayList<IReceivedMessage>(), maxInboxid);
		}
	}

	@Override
	public void onGetInboxMsgResponse(final List<SDPArriveMessage> messages) {
		// A null response list still produces a callback with an empty list, which the failure
		// path below distinguishes by passing null.
		executeSafely(notifyExecutor, new Runnable() {

			@Override
			public void run() {
				List<IReceivedMessage> tmpMessage = new ArrayList<IReceivedMessage>();
				if (messages != null) {
					for (SDPArriveMessage tmp : messages) {
						tmpMessage.add(MessageCaster.wrapArriveMessage(tmp));
					}
					TransportLogUtils.UploadLogI("NotifyServiceBinder","onGetInboxMsgResponse:size="+messages.size()+",msg="+TransportLogUtils.getListString(messages));
				}

				callbackService.getReceivedListenerSet()
						.onCompleteMessagesReceived(tmpMessage);
			}
		});
	}

	/**
	 * Failure is signalled to the listener by null instead of a list, unlike the empty list sent
	 * for a null response.
	 */
	@Override
	public void onGetInboxMsgFailed(long inboxMsgId, int errorCode) {
		TransportLogUtils.UploadLogE("NotifyServiceBinder","onGetInboxMsgFailed:"+inboxMsgId+","+errorCode);
		callbackService.getReceivedListenerSet().onCompleteMessagesReceived(
				null);
	}

	@Override
	public void onRecallMessageResponse(BaseSdpMessage oldMsg, String newMsgId) {
		if (null == oldMsg) {
			return;
		}
		TransportLogUtils.UploadLogI("NotifyServiceBinder","onRecallMessageResponse:"+oldMsg+","+newMsgId);
		// The recall result is reported against the caller's cached message, not the transport
		// copy.
		ISendMessage sendMessage = findSendMessage(oldMsg);
		if (sendMessage == null) {
			return;
		}
		callbackService.getRecallResultListenerSet()
				.onResponse(sendMessage, newMsgId);
	}

	@Override
	public void onRecallMessageFailed(BaseSdpMessage oldMsg) {
		if (null == oldMsg) {
			return;
		}
		TransportLogUtils.UploadLogE("NotifyServiceBinder","onRecallMessageFailed:"+oldMsg);
		ISendMessage sendMessage = findSendMessage(oldMsg);
		if (sendMessage == null) {
			return;
		}
		// Failure reuses the success callback, with a fixed string in place of the new message id,
		// so the listener must check that value to tell the two apart.
		callbackService
				.getRecallResultListenerSet()
				.onResponse(
						sendMessage,
						"IMCORE/DISP_RECALL_MSG_FAILED");
	}

	@Override
	public void onUpdateMessageFlagResponse(BaseSdpMessage msg,
			int updatedFlag, String reason) {
		if (null == msg) {
			return;
		}
		TransportLogUtils.UploadLogI("NotifyServiceBinder","onUpdateMessageFlagResponse:"+msg+","+reason + ",flag ="+updatedFlag);
		ISendMessage sendMessage = findSendMessage(msg);
		if (sendMessage == null) {
			return;
		}

		callbackService
				.getFlagUpdatedListenerSet()
				.onMessageFlagUpdated(sendMessage, updatedFlag, reason);
	}

	/**
	 * Reports failure through the same listener as success, passing the cached message's current
	 * flag and a fixed reason, so the flag appears unchanged.
	 */
	@Override
	public void onUpdateMessageFlagFailed(BaseSdpMessage msg) {
		if (null == msg) {
			return;
		}
		ISendMessage sendMessage = findSendMessage(msg);
		if (sendMessage == null) {
			TransportLogUtils.UploadLogE("NotifyServiceBinder","onUpdateMessageFlagFailed:"+msg);
			return;
		}
		TransportLogUtils.UploadLogE("NotifyServiceBinder","onUpdateMessageFlagFailed:"+msg +",,flag ="+sendMessage.getFlag());

		callbackService
				.getFlagUpdatedListenerSet()
				.onMessageFlagUpdated(sendMessage, sendMessage.getFlag(),
						"update message flag failed");
	}

	/**
	 * Burn results are only logged; no listener is notified.
	 */
	@Override
	public void onBurnMessageResponse(BaseSdpMessage msg, int flag, String reason) {
		TransportLogUtils.UploadLogI("NotifyServiceBinder","onBurnMessageResponse:"+msg+","+reason);
	}

	@Override
	public void onBurnMessageFailed(BaseSdpMessage msg) {
		TransportLogUtils.UploadLogE("NotifyServiceBinder","onBurnMessageFailed:"+msg);
	}

	@Override
	public void onQueryUserOnlineInfoResponse(IMOnlineInfo info) {
		// Responses without a uid are dropped.
		if (null == info || TextUtils.isEmpty(info.uid)) {
			return;
		}

		TransportLogUtils.UploadLogI("NotifyServiceBinder","onQueryUserOnlineInfoResponse:"+info);
		callbackService.getOnlineInfoListenerSet().onResponse(info);
	}

	@Override
	public void onGetConvMessageResponse(final String convId,
			final List<SDPConvMessage> array) {
		// A null list is dropped here with no callback, whereas a query failure delivers an empty
		// list.
		if (array == null) {
			return;
		}
		executeSafely(notifyExecutor, new Runnable() {

			@Override
			public void run() {
				dispatchConvMessages(convId, array);
			}
		});

	}

	/**
	 * Wraps every conversation message and delivers them together with the conversation id as one
	 * query result.
	 */
	private void dispatchConvMessages(String convId, List<SDPConvMessage> array) {
		List<IReceivedMessage> msgs = new ArrayList<IReceivedMessage>();
		for (SDPConvMessage msg : array) {
			msgs.add(MessageCaster.wrapConvMessage(msg));
		}

		TransportLogUtils.UploadLogI("NotifyServiceBinder","doOnGetConvMessageResponse:"+convId+","+TransportLogUtils.getListString(array));
		callbackService.getReceivedListenerSet()
				.onQueryMessagesReceived(msgs, convId);
	}

	@Override
	public void onGetConvMessageFailed(String convId, long inboxMsgId,
			int errorCode) {
		TransportLogUtils.UploadLogE("NotifyServiceBinder","onGetConvMessageFailed:"+convId+","+inboxMsgId+","+errorCode);
		// Failure reaches the listener as an empty result for that conversation, indistinguishable
		// from a query that found nothing.
		callbackService.getReceivedListenerSet()
				.onQueryMessagesReceived(
						new ArrayList<IReceivedMessage>(), convId);
	}

	@Override
	public void onGetMaxReadConvMsgIDResponse(String convId, long maxReadMsgId) {
		// TODO 客户端暂时用不到此回调数据
	}

	@Override
	public void onGetConvMsgReceiptSummaryFailed() {
        // TODO 客户端暂时用不到此回调数据
	}

	@Override
	public void onGetConvMsgReceiptSummaryResponse(String convId,
			List<ReceiptSummary> array) {
		// Forwarded to the processor for event code 20002; if the factory has none, the event is
		// dropped before logging.
		INotificationProcessor processor = getProcessor2(20002);
		if (processor == null)
			return;

		TransportLogUtils.UploadLogI("NotifyServiceBinder","onGetConvMsgReceiptSummaryResponse:"+TransportLogUtils.getListString(array));

		Bundle bundle = new Bundle();
		bundle.putString("CONV_ID", convId);
		// The cast requires the transport to supply an ArrayList; any other List type throws
		// ClassCastException here.
		bundle.putParcelableArrayList("RECEIPT_SUMMARIES",
				(ArrayList<? extends Parcelable>) array);
		processor.process(bundle);
	}

	/**
	 * Thin lookup in the factory; callers treat a null result as no handler for that event.
	 */
	private INotificationProcessor getProcessor2(int event) {
		return NotifyProcessorFactory.getInstance().getProcessor(event);
	}

	@Override
	public void onGetPartnerReadCursorBatchResponse(
			List<ConvReadCursor> cursorArray) {
		// Null is turned into an empty list so the listener always receives a list.
		if (cursorArray == null) {
			cursorArray = new ArrayList<ConvReadCursor>();
		}
		TransportLogUtils.UploadLogI("NotifyServiceBinder","onGetPartnerReadCursorBatchResponse:"+TransportLogUtils.getListString(cursorArray));
		callbackService.getReadListenerSet()
				.onMessageReadByPartner(cursorArray);

	}

	@Override
	public void onGetPartnerReadCursorBatchFailed() {
		TransportLogUtils.UploadLogE("NotifyServiceBinder","onGetPartnerReadCursorBatchFailed");
	}

	@Override
	public void onConnectionStatusChanged(int status) {
		// Status codes that getType does not recognise map to null and are ignored.
		IMConnectionLayerStatus status2 = IMConnectionLayerStatus
				.getType(status);
		if (status2 == null)
			return;
		callbackService.getStatusChangedListenerSet()
				.onConnectStatusChanged(status2);
	}

	@Override
	public void onConvMsgDeliveredDispatch(String convId,
			List<ReceiptSummary> array) {
		// Delivery receipts use event code 20001 with the same bundle keys as the receipt-summary
		// response.
		INotificationProcessor processor = getProcessor2(20001);
		if (processor == null)
			return;

		TransportLogUtils.UploadLogI("NotifyServiceBinder","onConvMsgDeliveredDispatch:"+convId+","+TransportLogUtils.getListString(array));

		Bundle bundle = new Bundle();
		bundle.putString("CONV_ID", convId);
		bundle.putParcelableArrayList("RECEIPT_SUMMARIES",
				(ArrayList<? extends Parcelable>) array);
		processor.process(bundle);

	}

	@Override
	public void onPartnerReadCursorDispatch(ConvReadCursor cursor) {
		if (cursor == null)
			return;
		// The single cursor is wrapped in a one-element list so the same partner-read listener
		// serves both batch and single updates.
		List<ConvReadCursor> array = new ArrayList<ConvReadCursor>();
		array.add(cursor);
		TransportLogUtils.UploadLogI("NotifyServiceBinder","onPartnerReadCursorDispatch:"+TransportLogUtils.getListString(array));
		callbackService.getReadListenerSet().onMessageReadByPartner(array);
	}

	@Override
	public void onMessageMadeImportantDispatch(String convId, String msgIds) {
		// Only logged; no listener is notified.
		TransportLogUtils.UploadLogI("NotifyServiceBinder","onMessageMadeImportantDispatch:"+convId + "," + msgIds);
	}

	@Override
	public void onQuerySelfLoginDetail(List<LoginDetailItem> array) {
		// Null is turned into an empty list so the listener always receives a list.
		if (array == null) {
			array = new ArrayList<LoginDetailItem>();
		}
		TransportLogUtils.UploadLogI("NotifyServiceBinder","onQuerySelfLoginDetail:"+array.size());
		callbackService.getLoginDetailListenerSet().onResponse(array);

	}

	@Override
	public void onLoginChatRoomConvResponse(boolean isSuccess, String convId,
			int roomMemberCount, String errMsg) {
		// Chat-room login result goes to event code 20003 with success flag, conversation id,
		// member count and error text in the bundle.
		INotificationProcessor processor = getProcessor2(20003);
		if (processor == null)
			return;
		TransportLogUtils.UploadLogI("NotifyServiceBinder","onLoginChatRoomConvResponse:"+isSuccess+","+convId+","+errMsg);

		Bundle para = new Bundle();
		para.putBoolean("IS_SUCCESS", isSuccess);
		para.putString("CONV_ID", convId);
		para.putInt("MEMBER_COUNT", roomMemberCount);
		para.putString("ERROR_MSG", errMsg);
		processor.process(para);

	}

	@Override
	public void onLogoutChatRoomConvResponse(boolean isSuccess, String convId) {
		// Chat-room logout result goes to event code 20004 with only the success flag and
		// conversation id.
		INotificationProcessor processor = getProcessor2(20004);
		if (processor == null)
			return;

		TransportLogUtils.UploadLogI("NotifyServiceBinder","onLogoutChatRoomConvResponse:"+isSuccess+","+convId);

		Bundle para = new Bundle();
		para.putBoolean("IS_SUCCESS", isSuccess);
		para.putString("CONV_ID", convId);
		processor.process(para);
	}

	@Override
	public void onConvMemberKicked(String convId, String kickedReason) {
		// Member-kicked notices go to event code 20007 with the conversation id and kick reason.
		INotificationProcessor processor = getProcessor2(20007);
		if (processor == null)
			return;

		TransportLogUtils.UploadLogI("NotifyServiceBinder","onConvMemberKicked:"+kickedReason+","+convId);

		Bundle para = new Bundle();
		para.putString("CONV_ID", convId);
		para.putString("MEMBER_KICKED_REASON", kickedReason);
		processor.process(para);
	}

	@Override
	public void onConvMemberLogin(String convId, List<String> userIds,
			int roomMemberCount) {
		// Member logins go to event code 20005; the cast requires userIds to be an ArrayList.
		INotificationProcessor processor = getProcessor2(20005);
		if (processor == null)
			return;

		TransportLogUtils.UploadLogI("NotifyServiceBinder","onConvMemberLogin:," + convId + ","+TransportLogUtils.getListString(userIds)+",roomMemberCount="+roomMemberCount+"");
		Bundle para = new Bundle();
		para.putString("CONV_ID", convId);
		para.putStringArrayList("MEMBERS", (ArrayList<String>) userIds);
		para.putInt("MEMBER_COUNT", roomMemberCount);
		processor.process(para);

	}

	@Override
	public void onConvMemberLogout(String convId, List<String> userIds,
			int roomMemberCount) {
		// Member logouts go to event code 20006 with the same bundle layout as logins, and the
		// same ArrayList requirement.
		INotificationProcessor processor = getProcessor2(20006);
		if (processor == null)
			return;

		TransportLogUtils.UploadLogI("NotifyServiceBinder","onConvMemberLogout:," + convId + ","+TransportLogUtils.getListString(userIds)+",roomMemberCount="+roomMemberCount+"");

		Bundle para = new Bundle();
		para.putString("CONV_ID", convId);
		para.putStringArrayList("MEMBERS", (ArrayList<String>) userIds);
		para.putInt("MEMBER_COUNT", roomMemberCount);
		processor.process(para);

	}

	@Override
	public void onExceptionHappened(String errMsg, TStackTraceElement[] stackTrace) {

		// Rebuilds an Exception from the transported message and stack frames so error listeners
		// receive an ordinary Throwable.
		Exception e = new Exception(errMsg);
		e.setStackTrace(convertStackTrace(stackTrace));

		callbackService.getErrorListenerSet().reportError(e);
	}

	@Override
	public void onNeedRestartIM() {
		TransportLogUtils.UploadLogI("NotifyServiceBinder","onNeedRestartIM from transport layer");
		// Calls startIM directly, without going through the auth retry counter.
		IMCore.instance.getConnectService().startIM();
	}

	@Override
	public void onDetectBeKilled(boolean b) {
		TransportLogUtils.UploadLogI("NotifyServiceBinder","onDetectBeKilled, is Killed "+b);
		// Forwards the flag unchanged to the registered listeners.
		callbackService.getOnDetectBeKilledListenerSet().onDetectBeKilled(b);
	}

	@Override
	public void onBigConvMsgBatchArrived(final String convId, final int convType,
								  final long maxInboxid, final List<SDPConvMessage> array)
	{
		// Batches without a conversation id or without messages are dropped before any work is
		// queued.
		if (TextUtils.isEmpty(convId) || array == null || array.size() == 0) {
			return;
		}

		executeSafely(executor, new Runnable() {

			@Override
			public void run() {
				dispatchBigConvOnlineMessages(convId, convType, maxInboxid, array);
			}
		});
	}


	/**
	 * Each message is wrapped with the batch's conversation id, type and maxInboxid, then all are
	 * delivered in one online callback.
	 */
	private void dispatchBigConvOnlineMessages(String convId, int convType, long maxInboxid, List<SDPConvMessage>  array){

		List<IReceivedMessage> msgs = new ArrayList<IReceivedMessage>();
		for (SDPConvMessage msg : array) {
			msgs.add(MessageCaster.wrapConvMessageWithDetails(msg, convId, convType, maxInboxid));
		}
		TransportLogUtils.UploadLogI("NotifyServiceBinder","doOnConvMsgBatchArrived:"+convId+","+convType+","+ maxInboxid+","+msgs.size());

		OnMessageReceivedListenerSet listenerSet = callbackService
				.getReceivedListenerSet();
		listenerSet.onBigConvOnlineMessageReceived(convId, convType, msgs);
	}

	@Override
	public void onBigConvOfflineArrived(final List<SDPSubscribedConv> array, final long maxInboxid)
	{
		// A null or empty list of subscribed conversations queues nothing.
		if (array == null || array.size() == 0) {
			return;
		}
		executeSafely(executor, new Runnable() {

			@Override
			public void run() {
				dispatchBigConvOfflineMessages(array, maxInboxid);
			}
		});
	}

	/**
	 * Sends one offline callback per conversation, with that conversation's read cursor. A
	 * conversation with an empty id or no messages is skipped and the loop continues with the
	 * rest, so two valid entries out of three give two callbacks.
	 */
	private void dispatchBigConvOfflineMessages(List<SDPSubscribedConv> array, final long maxInboxid) {

		for (SDPSubscribedConv conv : array) {

			List<SDPConvMessage> messages = conv.getMsgList();

			String convId = conv.getConvId();

			if (TextUtils.isEmpty(convId) || messages == null || messages.size() == 0) {
				continue;
			}

			List<IReceivedMessage> tmpMessage = new ArrayList<IReceivedMessage>();


			int convType = conv.getConvType();
			for (SDPConvMessage msg : messages)
			{
				tmpMessage.add(MessageCaster.wrapConvMessageWithDetails(msg, convId, convType, maxInboxid));
			}

			TransportLogUtils.UploadLogI("NotifyServiceBinder","doOnConvofflineArrived:"+convId+","+convType+","+ maxInboxid+","+tmpMessage.size());
			callbackService.getReceivedListenerSet().onBigConvOfflineMessagesReceived(convId, convType, tmpMessage, conv.getReadCursor());
		}
	}

	/**
	 * Copies class, method, file and line from each transported frame into a StackTraceElement at
	 * the same index; an empty input gives an empty array, and a null input throws
	 * NullPointerException.
	 */
	private StackTraceElement[] convertStackTrace(TStackTraceElement[] stackTrace){
		StackTraceElement[] stackTraceElements = new StackTraceElement[stackTrace.length];
		for (int i=0;i<stackTrace.length;i++) {
			TStackTraceElement ste = stackTrace[i];
			StackTraceElement stackTraceElement = new StackTraceElement(ste.getClassName(), ste.getMethodName(), ste.getFileName(), ste.getLineNumber());
			stackTraceElements[i] = stackTraceElement;
		}

		return stackTraceElements;
	}


	/**
	 * Catches exceptions thrown by execute, such as a RejectedExecutionException from a shut-down
	 * executor, so the binder call still returns normally; the rejected task is dropped after
	 * being reported.
	 */
	private void executeSafely(ExecutorService executor, Runnable command) {
		try {
			executor.execute(command);
		} catch (Exception e) {
			e.printStackTrace();
			TransportExceptionReporter.reportException("CODE_NOTIFY_BINDER_ERROR", this.getClass().getName(), e);
		}
	}

}
