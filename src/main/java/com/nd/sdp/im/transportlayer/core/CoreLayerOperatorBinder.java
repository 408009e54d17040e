/*
 * Serves the ICoreLayerOperator AIDL interface by logging each incoming call and forwarding it to
 * the transport manager, message transport operator or notification operator obtained from
 * TransportLayerFactory. startIM sets the server address and login data before starting the
 * connection. stopIM clears that data, stops the connection and drops delayed notifications, and
 * the two calls also write opposite values of the normal-shutdown flag. Message and query calls
 * drop null or empty arguments and return quietly, so a bad call is ignored instead of raising an
 * error back across the binder.
 */
package com.nd.sdp.im.transportlayer.core;

import android.content.Context;
import android.text.TextUtils;

import com.nd.sdp.im.transportlayer.IMessageTransportOperator;
import com.nd.sdp.im.transportlayer.ITransportLayerManager;
import com.nd.sdp.im.transportlayer.TransportLayerFactory;
import com.nd.sdp.im.transportlayer.Utils.CoreSharePrefUtils;
import com.nd.sdp.im.transportlayer.Utils.TransportLogUtils;
import com.nd.sdp.im.transportlayer.aidl.instream.BaseSdpMessage;
import com.nd.sdp.im.transportlayer.aidl.instream.ConvMsgInfo;
import com.nd.sdp.im.transportlayer.aidl.instream.ICoreLayerOperator;
import com.nd.sdp.im.transportlayer.aidl.instream.PartnerInfo;
import com.nd.sdp.im.transportlayer.aidl.instream.ReceiptInfo;
import com.nd.sdp.im.transportlayer.aidl.instream.login.AuthInfo;
import com.nd.sdp.im.transportlayer.aidl.instream.login.ClientInfo;
import com.nd.sdp.im.transportlayer.aidl.instream.login.IMServerInfo;
import com.nd.sdp.im.transportlayer.detectBekilled.DetectBekilledManager;
import com.nd.sdp.im.transportlayer.enumConst.IMConnectionLayerStatus;
import com.nd.sdp.im.transportlayer.innnerManager.DefaultNotificationOperator;
import com.nd.sdp.im.transportlayer.innnerManager.ILoginInfoProvider;
import com.nd.sdp.im.transportlayer.innnerManager.TransportLayerInnerFactory;

import java.util.List;

public class CoreLayerOperatorBinder extends ICoreLayerOperator.Stub {

	/**
	 * Used by stopIM for the shutdown flag and by detectBeKilled; startIM reads the factory's app
	 * context instead.
	 */
	private Context context;
	/**
	 * Fetched once in the constructor, whereas startIM and stopIM ask the factory for the
	 * transport manager again.
	 */
	private ITransportLayerManager transportManager;
    private IMessageTransportOperator messageOperator;

	public CoreLayerOperatorBinder(Context context) {
		if(context == null) {
			throw new IllegalArgumentException("context == null");
		}
		this.context = context;

        // The context is handed to the factory before the manager and operator are fetched from
        // it.
        TransportLayerFactory.getInstance().setAppContext(context);
        transportManager = TransportLayerFactory.getInstance().getTransportManager();
        messageOperator = TransportLayerFactory.getInstance().getMessageTransportOperator();
    }

    @Override
    public void startIM(IMServerInfo serverInfo, ClientInfo clientInfo, AuthInfo authInfo) {
        TransportLogUtils.UploadLogI("CoreLayerOperatorBinder","startIM");
        TransportLayerFactory.getInstance().getTransportConfigManager().setServerAddrAndPort(serverInfo.getServerUrl(),serverInfo.getPort());

        // Login auth, login info and the unique id go into the shared login provider ahead of
        // startIM, which receives the same unique id.
        ILoginInfoProvider loginInfoProvider = TransportLayerInnerFactory.getInstance().getLoginInfoProvider();
        loginInfoProvider.setLoginAuth(authInfo.getLoginAuth());
        loginInfoProvider.setLoginInfo(authInfo.getLoginInfo());
        loginInfoProvider.setUserID(authInfo.getUniqueId());

        // Writes false here and true in stopIM; within this class, only these two calls change the
        // saved value.
        CoreSharePrefUtils.getInstance(TransportLayerFactory.getInstance().getAppContext()).saveNormalShutdown(false);

        TransportLayerFactory.getInstance().getTransportManager().startIM(context,authInfo.getUniqueId());

        // The cast requires the factory's notification operator to be a
        // DefaultNotificationOperator; otherwise a ClassCastException ends the call after IM has
        // already been started.
        DefaultNotificationOperator defaultNotificationOperator = (DefaultNotificationOperator) TransportLayerFactory.getInstance().getNotificationOperator();
        defaultNotificationOperator.setupNotificationChannel();
    }

    @Override
    public void stopIM() {
        TransportLogUtils.UploadLogI("CoreLayerOperatorBinder","stopIM");
        // Login data is cleared and the shutdown flag written before the transport stops; pending
        // delayed notifications are dropped last.
        TransportLayerInnerFactory.getInstance().getLoginInfoProvider().clearData();

        CoreSharePrefUtils.getInstance(context).saveNormalShutdown(true);

        TransportLayerFactory.getInstance().getTransportManager().stopIM();
        DefaultNotificationOperator defaultNotificationOperator = (DefaultNotificationOperator) TransportLayerFactory.getInstance().getNotificationOperator();
        defaultNotificationOperator.clearDelayedNotifications();
    }

	@Override
	public void getInitConnectionStatus() {
        // Instead of returning the status, pushes it to the notification operator as a status
        // change, using the same int that getConnectionStatus returns.
        IMConnectionLayerStatus status = transportManager.getConnectionStatus();
        TransportLayerFactory.getInstance().getNotificationOperator().onConnectionStatusChange(status.getValue());
	}

    @Override
    public int getConnectionStatus() {
        IMConnectionLayerStatus status = transportManager.getConnectionStatus();
        return status.getValue();
    }

    @Override
    public void deleteSendingMessage(BaseSdpMessage message) {
	    // Every call below that takes a message ignores a null one instead of throwing.
	    if(message == null) {
            return;
        }
        // Deletion goes straight to the message operator with no log line, unlike the other
        // message calls.
        messageOperator.deleteSendingMessage(message);
    }

    @Override
    public void sendMessage(BaseSdpMessage message) {
        if(message == null) {
            return;
        }
        TransportLogUtils.UploadLogI("CoreLayerOperatorBinder","sendMessage:"+message);
        messageOperator.sendMessage(message);
	}

    @Override
    public void sendMessageNeedReceipt(BaseSdpMessage message, List<ReceiptInfo> readReceiptInfos, boolean needFilterNotify){
        // Only the message is checked; readReceiptInfos is passed on as given, null included.
        if(message == null) {
            return;
        }
        TransportLogUtils.UploadLogI("CoreLayerOperatorBinder","sendMessageNeedReceipt:"+message);
        messageOperator.sendMessage(message, readReceiptInfos, needFilterNotify);
    }
	
	@Override
	public void ackMessage(BaseSdpMessage message) {
        if(message == null) {
            return;
        }
        TransportLogUtils.UploadLogI("CoreLayerOperatorBinder","ackMessage:"+message);
        messageOperator.ackMessage(message);
	}

    @Override
    public void burnMessage(BaseSdpMessage message) {
        if(message == null) {
            return;
        }
        TransportLogUtils.UploadLogI("CoreLayerOperatorBinder","burnMessage:"+message);
        messageOperator.burnMessage(message);
    }

    @Override
	public void getConvHistoryMessage(String conversationId, long seq, int startIndex, int readCount) {
        // seq must be positive and startIndex non-negative, while readCount is not checked. For
        // example, seq 0 drops this call, although getInboxMessage below accepts seq 0.
        if(TextUtils.isEmpty(conversationId) || seq<=0 || startIndex<0) {
            return;
        }
        TransportLogUtils.UploadLogI("CoreLayerOperatorBinder","getConvHistoryMessage:" + conversationId+","+seq+","+startIndex);
        messageOperator.getConvHistoryMessage(conversationId, seq, startIndex, readCount);
	}
	
	@Override
	public void getConvMsgReceiptSummary(String convid, long[] msgids) {
	    // An empty conversation id or an empty msgids array drops the call.
	    if(TextUtils.isEmpty(convid) || msgids.length <=0) {
	        return;
        }
        TransportLogUtils.UploadLogI("CoreLayerOperatorBinder","getConvMsgReceiptSummary:" + convid);
        messageOperator.getConvMsgReceiptSummary(convid, msgids);
    }
	
	@Override
	public void getConvReadCursorBatch(List<String> convids) {
        // Null or empty lists are dropped before anything is logged or forwarded.
        if(convids == null || convids.isEmpty()) {
            return;
        }
        TransportLogUtils.UploadLogI("CoreLayerOperatorBinder","getConvReadCursorBatch:" + TransportLogUtils.getListString(convids));
        messageOperator.getConvReadCursorBatch(convids);
	}
	
	@Override
	public void getInboxMessage(long seq, int readNum) {
	    // seq may be 0 but not negative, and readNum must be at least 1, so getInboxMessage(0, 20)
	    // is forwarded while (0, 0) is dropped.
	    if(seq<0 || readNum<=0) {
	        return;
        }
        TransportLogUtils.UploadLogI("CoreLayerOperatorBinder","getInboxMessage:" + seq+","+readNum);
        messageOperator.getInboxMessage(seq, readNum);
    }
	
	@Override
	public void getPartnerReadCursorBatch(List<PartnerInfo> partnerInfos) {
        if(partnerInfos == null || partnerInfos.isEmpty()) {
            return;
        }
        TransportLogUtils.UploadLogI("CoreLayerOperatorBinder","getPartnerReadCursorBatch:" + TransportLogUtils.getListString(partnerInfos));
        messageOperator.getPartnerReadCursorBatch(partnerInfos);
	}
	
	@Override
	public void markDeliveredConvMessage(String convid, List<ConvMsgInfo> convMsgInfos) {
        // Both a non-empty conversation id and a non-empty info list are required.
        if(TextUtils.isEmpty(convid) || convMsgInfos==null || convMsgInfos.isEmpty()) {
            return;
        }
        TransportLogUtils.UploadLogI("CoreLayerOperatorBinder","markDeliveredConvMessage:" + TransportLogUtils.getListString(convMsgInfos));
        messageOperator.markDeliveredConvMessage(convid, convMsgInfos);
	}

    @Override
    public void markReadConvMessage(BaseSdpMessage message) {
        if(message == null) {
            return;
        }
        TransportLogUtils.UploadLogI("CoreLayerOperatorBinder","markReadConvMessage:" + message);
        messageOperator.markReadConvMessage(message);
    }

    @Override
    public void updateMessageFlag(BaseSdpMessage message, int flag) {
        if(message == null) {
            return;
        }
        TransportLogUtils.UploadLogI("CoreLayerOperatorBinder","updateMessageFlag:" + message+","+flag);
        // flag is forwarded as given, with no range check here.
        messageOperator.updateMessageFlag(message, flag);
    }

    @Override
	public void querySelfLoginDetail() {
        // Takes no arguments, so nothing is validated before forwarding.
        TransportLogUtils.UploadLogI("CoreLayerOperatorBinder","querySelfLoginDetail");
        messageOperator.querySelfLoginDetail();
	}

    @Override
    public void queryUserOnlineInfo(List<String> uids) {
        // An empty uid list is dropped, so no empty query reaches the operator.
        if(uids == null || uids.isEmpty()) {
            return;
        }
        TransportLogUtils.UploadLogI("CoreLayerOperatorBinder","queryUserOnlineInfo:" + TransportLogUtils.getListString(uids));
        messageOperator.queryUserOnlineInfo(uids);
	}

    @Override
    public void recallMessage(BaseSdpMessage message) {
        if(message == null) {
            return;
        }
        TransportLogUtils.UploadLogI("CoreLayerOperatorBinder","recallMessage:" + message);
        messageOperator.recallMessage(message);
    }

    @Override
    public void loginChatRoomConv(String chatroomId){
        // The three chat room calls below each drop a null or empty room id before forwarding.
        if(TextUtils.isEmpty(chatroomId)) {
            return;
        }
        TransportLogUtils.UploadLogI("CoreLayerOperatorBinder","loginChatRoomConv:"+chatroomId);
        messageOperator.loginChatRoomConv(chatroomId);
    }

    @Override
    public void logoutChatRoomConv(String chatroomId){
        if(TextUtils.isEmpty(chatroomId)) {
            return;
        }
        TransportLogUtils.UploadLogI("CoreLayerOperatorBinder","logoutChatRoomConv:"+chatroomId);
        messageOperator.logoutChatRoomConv(chatroomId);
    }

    @Override
    public void subscribeConvOnlineStatus(String chatroomId){
        if(TextUtils.isEmpty(chatroomId)) {
            return;
        }
        TransportLogUtils.UploadLogI("CoreLayerOperatorBinder","subscribeConvOnlineStatus:"+chatroomId);
        messageOperator.subscribeConvOnlineStatus(chatroomId);
    }

    @Override
    public void detectBeKilled() {
        TransportLogUtils.UploadLogI("CoreLayerOperatorBinder","detectBeKilled");
        // The result is not returned from this method; whenever DetectBekilledManager invokes the
        // callback, its isNormalShutdown value is forwarded to the notification operator's
        // onDetectBeKilled.
        DetectBekilledManager
                .getInstance(context)
                .checkAlive(new DetectBekilledManager.IDetectBekilledCallback() {

                    @Override
                    public void onDetectBeKilled(boolean isNormalShutdown) {
                        TransportLayerFactory
                                .getInstance()
                                .getNotificationOperator()
                                .onDetectBeKilled(isNormalShutdown);
                    }
                });
    }
}
