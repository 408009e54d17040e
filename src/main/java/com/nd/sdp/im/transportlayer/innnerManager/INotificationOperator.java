/*
 * Declares one void callback for each event the transport layer reports, so outcomes reach the app
 * only through these calls and never as return values. DefaultNotificationOperator implements each
 * callback by wrapping its arguments in a single action object. A failed request usually comes as
 * its own Failed callback next to the matching Response one.
 */
package com.nd.sdp.im.transportlayer.innnerManager;

import com.nd.sdp.im.transportlayer.aidl.instream.BaseSdpMessage;
import com.nd.sdp.im.transportlayer.aidl.outstream.ConvReadCursor;
import com.nd.sdp.im.transportlayer.aidl.outstream.IMOnlineInfo;
import com.nd.sdp.im.transportlayer.aidl.outstream.LoginDetailItem;
import com.nd.sdp.im.transportlayer.aidl.outstream.ReceiptSummary;
import com.nd.sdp.im.transportlayer.aidl.outstream.SDPArriveMessage;
import com.nd.sdp.im.transportlayer.aidl.outstream.SDPConvMessage;
import com.nd.sdp.im.transportlayer.aidl.outstream.SDPSubscribedConv;

import java.util.List;

/**
 * What the transport layer tells the app: login and connection events, answers to requests and
 * server pushes.
 */
public interface INotificationOperator {

    /**
     * The four token callbacks take no arguments; which one is called is the only information they
     * give.
     */
    void onTokenInvalid();

    void onTokenInvalidTimeStamp();

    void onTokenExpired();

    void onTokenUnavailable();

    void onLoginSuccess(long pointId, long serverTime);

    void onKickOffByServer();

    /**
     * status is a plain int code, and this interface does not define its values.
     */
    void onConnectionStatusChange(int status);

    void onConversationMessageSendFailed(BaseSdpMessage message);

    void onConversationMessageSendForbidden(BaseSdpMessage message);

    void onConversationMessageSendSuccess(BaseSdpMessage message, long msgId, long msgTime);

    void onMessageRead(List<ConvReadCursor> cursors);

    void onGetMaxReadConvMsgIDResponse(String convId, long maxReadMsgId);

    void onOneMessageArrived(SDPArriveMessage message);

    /**
     * Unlike onOneMessageArrived, the batch form also carries maxInboxId and remainCount.
     */
    void onBatchMessageArrived(List<SDPArriveMessage> messages, long maxInboxId, int remainCount);

    void onGetInboxMsgResponse(List<SDPArriveMessage> messages);

    /**
     * Reports a failed inbox fetch by startInboxId and limit, not by an error message.
     */
    void onGetInboxMsgFailed(long startInboxId, int limit);

    /**
     * The recall, flag and burn responses carry an errMsg; their Failed forms carry only the
     * message.
     */
    void onRecallMessageResponse(BaseSdpMessage message, String errMsg);

    void onRecallMessageFailed(BaseSdpMessage message);

    void onUpdateMessageFlagResponse(BaseSdpMessage message, int flag, String errMsg);

    void onUpdateMessageFlagFailed(BaseSdpMessage message);

    void onBurnMessageResponse(BaseSdpMessage message, int status, String errMsg);

    void onBurnMessageFailed(BaseSdpMessage message);

    void onQueryUserOnlineInfoResponse(IMOnlineInfo onlineInfo);

    void onGetConvMessageResponse(String convId, List<SDPConvMessage> messages);

    void onGetConvMessageFailed(String convId, long convMsgId, int limit);

    void onGetConvMsgReceiptSummaryResponse(String convId, List<ReceiptSummary> receipts);

    /**
     * This callback and onGetPartnerReadCursorBatchFailed have no parameters, so the receiver
     * cannot tell which request failed.
     */
    void onGetConvMsgReceiptSummaryFailed();

    void onGetPartnerReadCursorBatchResponse(List<ConvReadCursor> cursors);

    void onGetPartnerReadCursorBatchFailed();

    void onConvMsgDeliveredDispatch(String convId, List<ReceiptSummary> receipts);

    void onPartnerReadCursorDispatch(ConvReadCursor cursor);

    void onQuerySelfLoginDetail(List<LoginDetailItem> loginDetails);

    void onLoginChatRoomConvResponse(boolean isSuccess, String convId, int memberCount, String errMsg);

    void onLogoutChatRoomConvResponse(boolean isSuccess, String convId);

    void onConvMemberKicked(String convId, String reason);

    void onConvMemberLogin(String convId, List<String> memberIds, int memberCount);

    void onConvMemberLogout(String convId, List<String> memberIds, int memberCount);

    /**
     * Takes the Exception object itself rather than a code or a text.
     */
    void onExceptionHappened(Exception exception);

    void onNeedRestartIM();

    void onDetectBeKilled(boolean isNormalShutdown);

    /**
     * Online messages of a conversation with very many members, for the user ownerUid.
     */
    void onBigConvMsgBatchArrived(String convId, int convType, long ownerUid, List<SDPConvMessage> messages);

    /**
     * Offline messages of subscribed conversations with very many members, for the user ownerUid.
     */
    void onBigConvOfflineArrived(List<SDPSubscribedConv> subscribedConvs, long ownerUid);
}
