/*
 * Adapts each INotificationOperator callback into a notification action: it builds one action
 * object from the callback's arguments and calls enqueue on that object. The constructor creates a
 * single NotifyServiceConnection. The proxy getter, the bind in setupNotificationChannel and
 * clearDelayedNotifications all use that same object. The class enforces no order between binding
 * and the callbacks, so callbacks may run before setupNotificationChannel has been called.
 */
package com.nd.sdp.im.transportlayer.innnerManager;

import android.content.Context;

import com.nd.sdp.im.transportlayer.aidl.instream.BaseSdpMessage;
import com.nd.sdp.im.transportlayer.aidl.outstream.ConvReadCursor;
import com.nd.sdp.im.transportlayer.aidl.outstream.IMOnlineInfo;
import com.nd.sdp.im.transportlayer.aidl.outstream.LoginDetailItem;
import com.nd.sdp.im.transportlayer.aidl.outstream.ReceiptSummary;
import com.nd.sdp.im.transportlayer.aidl.outstream.SDPArriveMessage;
import com.nd.sdp.im.transportlayer.aidl.outstream.SDPConvMessage;
import com.nd.sdp.im.transportlayer.aidl.outstream.SDPSubscribedConv;
import com.nd.sdp.im.transportlayer.core.AppUtils;
import com.nd.sdp.im.transportlayer.core.ICoreLayerNotificationOperatorProxy;
import com.nd.sdp.im.transportlayer.core.NotifyServiceConnection;
import com.nd.sdp.im.transportlayer.crossprocess.notification.action.BatchMessageArrived;
import com.nd.sdp.im.transportlayer.crossprocess.notification.action.BurnMessageFailed;
import com.nd.sdp.im.transportlayer.crossprocess.notification.action.BurnMessageResponse;
import com.nd.sdp.im.transportlayer.crossprocess.notification.action.ConnectionStatusChange;
import com.nd.sdp.im.transportlayer.crossprocess.notification.action.ConvMemberKicked;
import com.nd.sdp.im.transportlayer.crossprocess.notification.action.ConvMemberLogin;
import com.nd.sdp.im.transportlayer.crossprocess.notification.action.ConvMemberLogout;
import com.nd.sdp.im.transportlayer.crossprocess.notification.action.ConvMsgBatchArrived;
import com.nd.sdp.im.transportlayer.crossprocess.notification.action.ConvMsgDeliveredDispatch;
import com.nd.sdp.im.transportlayer.crossprocess.notification.action.ConversationMessageSendFailed;
import com.nd.sdp.im.transportlayer.crossprocess.notification.action.ConversationMessageSendForbidden;
import com.nd.sdp.im.transportlayer.crossprocess.notification.action.ConversationMessageSendSuccess;
import com.nd.sdp.im.transportlayer.crossprocess.notification.action.ConvofflineArrived;
import com.nd.sdp.im.transportlayer.crossprocess.notification.action.ExceptionNotificationAction;
import com.nd.sdp.im.transportlayer.crossprocess.notification.action.GetConvMessageFailed;
import com.nd.sdp.im.transportlayer.crossprocess.notification.action.GetConvMessageResponse;
import com.nd.sdp.im.transportlayer.crossprocess.notification.action.GetConvMsgReceiptSummaryFailed;
import com.nd.sdp.im.transportlayer.crossprocess.notification.action.GetConvMsgReceiptSummaryResponse;
import com.nd.sdp.im.transportlayer.crossprocess.notification.action.GetInboxMsgFailed;
import com.nd.sdp.im.transportlayer.crossprocess.notification.action.GetInboxMsgResponse;
import com.nd.sdp.im.transportlayer.crossprocess.notification.action.GetMaxReadConvMsgIDResponse;
import com.nd.sdp.im.transportlayer.crossprocess.notification.action.GetPartnerReadCursorBatchFailed;
import com.nd.sdp.im.transportlayer.crossprocess.notification.action.GetPartnerReadCursorBatchResponse;
import com.nd.sdp.im.transportlayer.crossprocess.notification.action.KickOffByServer;
import com.nd.sdp.im.transportlayer.crossprocess.notification.action.LoginChatRoomConvResponse;
import com.nd.sdp.im.transportlayer.crossprocess.notification.action.LoginSuccess;
import com.nd.sdp.im.transportlayer.crossprocess.notification.action.LogoutChatRoomConvResponse;
import com.nd.sdp.im.transportlayer.crossprocess.notification.action.MessageRead;
import com.nd.sdp.im.transportlayer.crossprocess.notification.action.NeedRestartIM;
import com.nd.sdp.im.transportlayer.crossprocess.notification.action.OnDetectBekilled;
import com.nd.sdp.im.transportlayer.crossprocess.notification.action.OneMessageArrived;
import com.nd.sdp.im.transportlayer.crossprocess.notification.action.PartnerReadCursorDispatch;
import com.nd.sdp.im.transportlayer.crossprocess.notification.action.QuerySelfLoginDetailNotify;
import com.nd.sdp.im.transportlayer.crossprocess.notification.action.QueryUserOnlineInfoResponse;
import com.nd.sdp.im.transportlayer.crossprocess.notification.action.RecallMessageFailed;
import com.nd.sdp.im.transportlayer.crossprocess.notification.action.RecallMessageResponse;
import com.nd.sdp.im.transportlayer.crossprocess.notification.action.TokenExpired;
import com.nd.sdp.im.transportlayer.crossprocess.notification.action.TokenInvalid;
import com.nd.sdp.im.transportlayer.crossprocess.notification.action.TokenInvalidTimeStamp;
import com.nd.sdp.im.transportlayer.crossprocess.notification.action.TokenUnavailable;
import com.nd.sdp.im.transportlayer.crossprocess.notification.action.UpdateMessageFlagFailed;
import com.nd.sdp.im.transportlayer.crossprocess.notification.action.UpdateMessageFlagResponse;

import java.util.List;

/**
 * Turns each notification into its action and queues it on the connection to the app's
 * NotifyService, which it binds.
 */
public class DefaultNotificationOperator implements INotificationOperator {

    /**
     * Used only for bindService, and kept for the whole life of the operator.
     */
    private Context context;
    /**
     * Created once per operator. It is both the ServiceConnection given to bindService and the
     * ICoreLayerNotificationOperatorProxy handed out, so clearing delayed actions through either
     * one affects the same object.
     */
    private NotifyServiceConnection notifyServiceConnection;

    public DefaultNotificationOperator(Context context) {
        this.context = context;
        notifyServiceConnection = new NotifyServiceConnection(context);
    }

    /**
     * Returns the connection object itself, not a wrapper, so callers hold the same instance that
     * bindService uses.
     */
    public ICoreLayerNotificationOperatorProxy getNotificationOperatorProxy() {
        return notifyServiceConnection;
    }

    /**
     * Binds the app's NotifyService. Actions queued before it connects are delivered then; after a
     * disconnect the connection binds again by itself.
     */
    public void setupNotificationChannel() {
        // BIND_AUTO_CREATE makes Android create the service while the binding exists. Each call
        // passes the same connection object.
        context.bindService(AppUtils.genNotifyServiceIntent(context), notifyServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Drops the actions still waiting for the NotifyService.
     */
    public void clearDelayedNotifications() {
        // Only the waiting actions are dropped; the binding is left as it is.
        notifyServiceConnection.clearDelayedActions();
    }

    /**
     * All four token callbacks send an action with no data, so the app tells them apart only by
     * the action's type.
     */
    @Override
    public void onTokenInvalid() {
        new TokenInvalid().enqueue();
    }

    @Override
    public void onTokenInvalidTimeStamp() {
        new TokenInvalidTimeStamp().enqueue();
    }

    @Override
    public void onTokenExpired() {
        new TokenExpired().enqueue();
    }

    @Override
    public void onTokenUnavailable() {
        new TokenUnavailable().enqueue();
    }

    /**
     * pointId and serverTime go into the action as given; no time conversion happens here.
     */
    @Override
    public void onLoginSuccess(long pointId, long serverTime) {
        new LoginSuccess(pointId, serverTime).enqueue();
    }

    @Override
    public void onKickOffByServer() {
        new KickOffByServer().enqueue();
    }

    /**
     * status is passed on as a raw int; this class neither checks nor maps its values.
     */
    @Override
    public void onConnectionStatusChange(int status) {
        new ConnectionStatusChange(status).enqueue();
    }

    /**
     * Failure, forbidden and success each wrap the BaseSdpMessage the caller passed. Only the
     * success action also carries the msgId and msgTime.
     */
    @Override
    public void onConversationMessageSendFailed(BaseSdpMessage message) {
        new ConversationMessageSendFailed(message).enqueue();
    }

    @Override
    public void onConversationMessageSendForbidden(BaseSdpMessage message) {
        new ConversationMessageSendForbidden(message).enqueue();
    }

    @Override
    public void onConversationMessageSendSuccess(BaseSdpMessage message, long msgId, long msgTime) {
        new ConversationMessageSendSuccess(message, msgId, msgTime).enqueue();
    }

    /**
     * The list of read cursors is handed to the action as one unit, not as one action per cursor.
     */
    @Override
    public void onMessageRead(List<ConvReadCursor> cursors) {
        new MessageRead(cursors).enqueue();
    }

    @Override
    public void onGetMaxReadConvMsgIDResponse(String convId, long maxReadMsgId) {
        new GetMaxReadConvMsgIDResponse(convId, maxReadMsgId).enqueue();
    }

    /**
     * One pushed message becomes OneMessageArrived. A batch becomes BatchMessageArrived, which
     * also carries maxInboxId and remainCount.
     */
    @Override
    public void onOneMessageArrived(SDPArriveMessage message) {
        new OneMessageArrived(message).enqueue();
    }

    @Override
    public void onBatchMessageArrived(List<SDPArriveMessage> messages, long maxInboxId, int remainCount) {
        new BatchMessageArrived(messages, maxInboxId, remainCount).enqueue();
    }

    /**
     * A successful inbox fetch carries the messages.
     */
    @Override
    public void onGetInboxMsgResponse(List<SDPArriveMessage> messages) {
        new GetInboxMsgResponse(messages).enqueue();
    }

    /**
     * A failed inbox fetch carries only startInboxId and limit, with no error text.
     */
    @Override
    public void onGetInboxMsgFailed(long startInboxId, int limit) {
        new GetInboxMsgFailed(startInboxId, limit).enqueue();
    }

    /**
     * Recall, flag update and burn all follow one pattern: the Response action carries the errMsg
     * (plus the flag or status), and the Failed action carries only the message.
     */
    @Override
    public void onRecallMessageResponse(BaseSdpMessage message, String errMsg) {
        new RecallMessageResponse(message, errMsg).enqueue();
    }

    @Override
    public void onRecallMessageFailed(BaseSdpMessage message) {
        new RecallMessageFailed(message).enqueue();
    }

    @Override
    public void onUpdateMessageFlagResponse(BaseSdpMessage message, int flag, String errMsg) {
        new UpdateMessageFlagResponse(message, flag, errMsg).enqueue();
    }

    @Override
    public void onUpdateMessageFlagFailed(BaseSdpMessage message) {
        new UpdateMessageFlagFailed(message).enqueue();
    }

    @Override
    public void onBurnMessageResponse(BaseSdpMessage message, int status, String errMsg) {
        new BurnMessageResponse(message, status, errMsg).enqueue();
    }

    @Override
    public void onBurnMessageFailed(BaseSdpMessage message) {
        new BurnMessageFailed(message).enqueue();
    }

    /**
     * The online-info object is wrapped whole.
     */
    @Override
    public void onQueryUserOnlineInfoResponse(IMOnlineInfo onlineInfo) {
        new QueryUserOnlineInfoResponse(onlineInfo).enqueue();
    }

    @Override
    public void onGetConvMessageResponse(String convId, List<SDPConvMessage> messages) {
        new GetConvMessageResponse(convId, messages).enqueue();
    }

    /**
     * This failure is identified only by convId, convMsgId and limit, with no error text.
     */
    @Override
    public void onGetConvMessageFailed(String convId, long convMsgId, int limit) {
        new GetConvMessageFailed(convId, convMsgId, limit).enqueue();
    }

    @Override
    public void onGetConvMsgReceiptSummaryResponse(String convId, List<ReceiptSummary> receipts) {
        new GetConvMsgReceiptSummaryResponse(convId, receipts).enqueue();
    }

    /**
     * This callback and onGetPartnerReadCursorBatchFailed take no arguments, so their actions
     * cannot say which request failed.
     */
    @Override
    public void onGetConvMsgReceiptSummaryFailed() {
        new GetConvMsgReceiptSummaryFailed().enqueue();
    }

    @Override
    public void onGetPartnerReadCursorBatchResponse(List<ConvReadCursor> cursors) {
        new GetPartnerReadCursorBatchResponse(cursors).enqueue();
    }

    @Override
    public void onGetPartnerReadCursorBatchFailed() {
        new GetPartnerReadCursorBatchFailed().enqueue();
    }

    /**
     * A delivered-receipt push carries its convId with the receipts; a partner read-cursor push
     * carries one cursor.
     */
    @Override
    public void onConvMsgDeliveredDispatch(String convId, List<ReceiptSummary> receipts) {
        new ConvMsgDeliveredDispatch(convId, receipts).enqueue();
    }

    @Override
    public void onPartnerReadCursorDispatch(ConvReadCursor cursor) {
        new PartnerReadCursorDispatch(cursor).enqueue();
    }

    /**
     * The action class here is QuerySelfLoginDetailNotify, a name that differs from the
     * callback's.
     */
    @Override
    public void onQuerySelfLoginDetail(List<LoginDetailItem> loginDetails) {
        new QuerySelfLoginDetailNotify(loginDetails).enqueue();
    }

    /**
     * The four values go into LoginChatRoomConvResponse in this order, and it forwards them in the
     * same order.
     */
    @Override
    public void onLoginChatRoomConvResponse(boolean isSuccess, String convId, int memberCount, String errMsg) {
        new LoginChatRoomConvResponse(isSuccess, convId, memberCount, errMsg).enqueue();
    }

    @Override
    public void onLogoutChatRoomConvResponse(boolean isSuccess, String convId) {
        new LogoutChatRoomConvResponse(isSuccess, convId).enqueue();
    }

    /**
     * The kick carries only the conversation id and the reason string.
     */
    @Override
    public void onConvMemberKicked(String convId, String reason) {
        new ConvMemberKicked(convId, reason).enqueue();
    }

    /**
     * Member login and logout have the same shape: the conversation id, the member ids of the
     * event and a memberCount.
     */
    @Override
    public void onConvMemberLogin(String convId, List<String> memberIds, int memberCount) {
        new ConvMemberLogin(convId, memberIds, memberCount).enqueue();
    }

    @Override
    public void onConvMemberLogout(String convId, List<String> memberIds, int memberCount) {
        new ConvMemberLogout(convId, memberIds, memberCount).enqueue();
    }

    /**
     * The Exception object itself is handed to the action, not a message or a code.
     */
    @Override
    public void onExceptionHappened(Exception exception) {
        new ExceptionNotificationAction(exception).enqueue();
    }

    /**
     * Carries no data; the app learns only that the event happened.
     */
    @Override
    public void onNeedRestartIM() {
        new NeedRestartIM().enqueue();
    }

    /**
     * The action class is spelled OnDetectBekilled; isNormalShutdown is passed through unchanged.
     */
    @Override
    public void onDetectBeKilled(boolean isNormalShutdown) {
        new OnDetectBekilled(isNormalShutdown).enqueue();
    }

    /**
     * Big-conversation callbacks map to ConvMsgBatchArrived and ConvofflineArrived, so search for
     * those class names rather than the callback names.
     */
    @Override
    public void onBigConvMsgBatchArrived(String convId, int convType, long ownerUid, List<SDPConvMessage> messages) {
        new ConvMsgBatchArrived(convId, convType, ownerUid, messages).enqueue();
    }

    /**
     * ownerUid is passed with the subscribed conversations, as in the online batch callback above.
     */
    @Override
    public void onBigConvOfflineArrived(List<SDPSubscribedConv> subscribedConvs, long ownerUid) {
        new ConvofflineArrived(subscribedConvs, ownerUid).enqueue();
    }
}
