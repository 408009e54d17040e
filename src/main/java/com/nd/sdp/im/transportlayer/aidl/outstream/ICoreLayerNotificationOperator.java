/*
 * Carries a set of notification callbacks (token and login state, message send results, message
 * arrival, read cursors, receipts, chat room and member events, exception reports) across Android
 * Binder, so one component can call another that may live in a different process. On the receiving
 * side, Binder hands each incoming transaction to Stub.onTransact. That method checks the
 * interface token, reads the arguments from the Parcel in a fixed order and calls the matching
 * abstract method that a Stub subclass implements. On the sending side, each Proxy method writes
 * the token and arguments in that same order, sends them under a numeric code and blocks until the
 * reply returns. asInterface chooses between a direct local object and a Proxy, and the
 * descriptor, the codes and the argument order together form a contract that both ends must share.
 */
package com.nd.sdp.im.transportlayer.aidl.outstream;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.nd.sdp.im.transportlayer.aidl.instream.BaseSdpMessage;

import java.util.List;

/**
 * 底层通知接口协议
 */

public interface ICoreLayerNotificationOperator extends IInterface {
    /**
     * 不可恢复的错误,应该提示用户重新登录,再次重试之前需要先退出登录
     * @throws RemoteException
     */
    public void onTokenInvalid() throws RemoteException;

    /**
     * token 时间戳无效
     * @throws RemoteException
     */
    public void onTokenInvalidTimeStamp() throws RemoteException;

    /**
     * 可以恢复的错误,刷新token,再次重试, 不需要退出登录
     * @throws RemoteException
     */
    public void onTokenExpired() throws RemoteException;

    /**
     * token 不可用
     * @throws RemoteException
     */
    public void onTokenUnavailable() throws RemoteException;

    /**
     * 登录OK
     * @throws RemoteException
     */
    public void onLoginSuccess(long uid, long serverTime) throws RemoteException;

    /**
     * 被服务器踢下线，用户走应该走重新登录的流程
     * @throws RemoteException
     */
    public void onKickOffByServer() throws RemoteException;

    /**
     * 会话消息发送失败
     * @throws RemoteException
     */
    public void onConversationMessageSendFailed(BaseSdpMessage message) throws RemoteException;

    /**
     * 会话消息发送被拒
     * @throws RemoteException
     */
    public void onConversationMessageSendForbidden(BaseSdpMessage message) throws RemoteException;

    /**
     * 会话消息发送成功
     * @param localMsgID 本地生成的消息id
     * @param seq 发送成功后服务器返回的消息存储的顺序id
     * @throws RemoteException
     */
    public void onConversationMessageSendSuccess(BaseSdpMessage message, long localMsgID, long seq) throws RemoteException;

    /**
     * 被动回调结果
     * 消息已读, 透传承载各会话的已读游标
     * @throws RemoteException
     */
    public void onMessageRead(List<ConvReadCursor> cursors) throws RemoteException;

    /**
     * 获取会话最大被阅读消息的ID
     */
    public void onGetMaxReadConvMsgIDResponse(String convID, long maxReadMsgID) throws RemoteException;

    /**
     * 接收一条消息
     */
    public void onOneMessageArrived(SDPArriveMessage message) throws RemoteException;

    /**
     * 接收批量消息
     */
    public void onBatchMessageArrived(List<SDPArriveMessage> msgList, long maxGlobalSeq, int catchCount) throws RemoteException;

    /**
     * 回应SDK主动发起的拉取离线消息消息
     */
    public void onGetInboxMsgResponse(List<SDPArriveMessage> msgList) throws RemoteException;

    /**
     * 拉取离线消息失败
     */
    public void onGetInboxMsgFailed(long localMessageID, int errorCode) throws RemoteException;

    /**
     * 撤回消息成功的回调
     */
    public void onRecallMessageResponse(BaseSdpMessage recalledMsg, String serverPrompt) throws RemoteException;

    /**
     * 撤回消息失败的回调
     */
    public void onRecallMessageFailed(BaseSdpMessage recallMsg) throws RemoteException;

    /**
     * 消息修改成功
     */
    public void onUpdateMessageFlagResponse(BaseSdpMessage recalledMsg, int flag, String serverPrompt) throws RemoteException;

    /**
     * 消息修改失败
     */
    public void onUpdateMessageFlagFailed(BaseSdpMessage recallMsg) throws RemoteException;

    /**
     * 回应阅后即焚消息成功
     */
    public void onBurnMessageResponse(BaseSdpMessage burnMsg, int expireTime, String serverPrompt) throws RemoteException;

    /**
     * 回应阅后即焚消息失败
     */
    public void onBurnMessageFailed(BaseSdpMessage burnMsg) throws RemoteException;

    /**
     * 回应查询用户在线状态
     */
    public void onQueryUserOnlineInfoResponse(IMOnlineInfo onlineInfo) throws RemoteException;

    /**
     * 返回获取会话消息历史的结果
     */
    public void onGetConvMessageResponse(String convID, List<SDPConvMessage> msgList) throws RemoteException;

    /**
     * 返回获取会话消息历史的错误
     */
    public void onGetConvMessageFailed(String convID, long localMessageID, int errorCode) throws RemoteException;

    /**
     * 返回批量获取消息回执的结果
     */
    public void onGetConvMsgReceiptSummaryResponse(String convID, List<ReceiptSummary> receipts) throws RemoteException;

    /**
     * 返回批量获取消息回执的失败
     */
    public void onGetConvMsgReceiptSummaryFailed() throws RemoteException;

    /**
     * 回应批量获取会话成员读取游标结果
     */
    public void onGetPartnerReadCursorBatchResponse(List<ConvReadCursor> cursorList) throws RemoteException;

    /**
     * 回应批量获取会话成员读取游标失败
     */
    public void onGetPartnerReadCursorBatchFailed() throws RemoteException;

    /**
     * 连接状态改变
     */
    public void onConnectionStatusChanged(int connectionStatus) throws RemoteException;

    /**
     * 透传某会话内的消息回执列表
     */
    public void onConvMsgDeliveredDispatch(String convID, List<ReceiptSummary> receipts) throws RemoteException;

    /**
     * 推送会话成员读取游标推送
     * @throws RemoteException
     */
    public void onPartnerReadCursorDispatch(ConvReadCursor cursor) throws RemoteException;

    /**
     * 消息被设置重要标志的推送
     */
    public void onMessageMadeImportantDispatch(String convID, String sender) throws RemoteException;

    /**
     * 查询自身登录详情的结果
     */
    public void onQuerySelfLoginDetail(List<LoginDetailItem> queryResult) throws RemoteException;

    /**
     * 回应登录聊天室会话的结果
     */
    void onLoginChatRoomConvResponse(boolean isSuccess, String convID, int errCode, String errMsg) throws RemoteException;

    /**
     * 回应登出聊天室会话结果
     */
    void onLogoutChatRoomConvResponse(boolean isSuccess, String convID) throws RemoteException;

    /**
     * 会话成员被踢的通知
     */
    void onConvMemberKicked(String convId, String memberId) throws RemoteException;

    /**
     * 会话成员登录的通知
     * @param convId 会话Id
     * @param memberIds 会话成员列表
     * @param memberCount 当前会话成员数量
     */
    void onConvMemberLogin(String convId, List<String> memberIds, int memberCount) throws RemoteException;

    /**
     * 会话成员登出的通知
     * @param convId 会话Id
     * @param memberIds 会话成员列表
     * @param memberCount 当前会话成员数量
     */
    void onConvMemberLogout(String convId, List<String> memberIds, int memberCount) throws RemoteException;

    /**
     * Reports an exception as its text plus an array of TStackTraceElement. The array is sent with
     * writeTypedArray and rebuilt with createTypedArray, so a null array arrives as null and the
     * text is read before the array.
     */
    void onExceptionHappened(String exception, TStackTraceElement[] stackTraceElements) throws RemoteException;
    /**
     * Takes no arguments, so its transaction carries only the interface token; the receiver learns
     * nothing except that the call was made.
     */
    void onNeedRestartIM() throws RemoteException;
    /**
     * The boolean crosses the process boundary as an int, 1 for true and 0 for false, and the Stub
     * side treats any nonzero value as true.
     */
    void onDetectBeKilled(boolean isForceKill) throws RemoteException;

    /**
     * 海量会话某个会话的离线消息获取结果批量回调
     * @param convId 会话 Id
     * @param batchSize 批大小
     * @param timeStampUsed 时间戳
     * @param msgList 某个会话内收到的较早发出的在线消息
     * @throws RemoteException
     */
    void onBigConvMsgBatchArrived(String convId, int batchSize, long timeStampUsed, List<SDPConvMessage> msgList) throws RemoteException;

    /**
     * 海量会话某些会话的离线消息获取结果批量回调
     * @param subConvList 某些会话的信息
     * @param timeStampUsed 时间戳
     * @throws RemoteException
     */
    void onBigConvOfflineArrived(List<SDPSubscribedConv> subConvList, long timeStampUsed ) throws RemoteException;

    /**
     * Receiving half of the contract: a subclass supplies the callback bodies, and onTransact
     * decodes each incoming transaction and calls them. Calls arriving from another process run on
     * a Binder thread of the receiving process, so the bodies must tolerate being called off the
     * main thread.
     */
    public static abstract class Stub extends Binder implements ICoreLayerNotificationOperator {
        /**
         * Interface token that every Proxy call writes first and every Stub case checks. The Stub
         * also registers itself under this string for local lookup, so both ends must use exactly
         * the same text.
         */
        private static final String DESCRIPTOR = "com.nd.sdp.im.transportlayer.aidl.outstream.ICoreLayerNotificationOperator";
        /**
         * Transaction codes tell onTransact which method a Parcel carries. Proxy sends these
         * numbers and the switch matches on them, so each must be unique and identical on both
         * ends. They start at 1, the value of IBinder.FIRST_CALL_TRANSACTION, and must stay no
         * higher than IBinder.LAST_CALL_TRANSACTION.
         */
        static final int TRANSACTION_onTokenInvalid = 1;
        static final int TRANSACTION_onTokenInvalidTimeStamp = 2;
        static final int TRANSACTION_onTokenExpired = 3;
        static final int TRANSACTION_onTokenUnavailable = 4;
        static final int TRANSACTION_onLoginSuccess = 5;
        static final int TRANSACTION_onKickOffByServer = 6;
        static final int TRANSACTION_onConversationMessageSendFailed = 7;
        static final int TRANSACTION_onConversationMessageSendForbidden = 8;
        static final int TRANSACTION_onConversationMessageSendSuccess = 9;
        static final int TRANSACTION_onMessageRead = 10;
        static final int TRANSACTION_onGetMaxReadConvMsgIDResponse = 11;
        static final int TRANSACTION_onOneMessageArrived = 12;
        static final int TRANSACTION_onBatchMessageArrived = 13;
        static final int TRANSACTION_onGetInboxMsgResponse = 14;
        static final int TRANSACTION_onGetInboxMsgFailed = 15;
        static final int TRANSACTION_onRecallMessageResponse = 16;
        static final int TRANSACTION_onRecallMessageFailed = 17;
        static final int TRANSACTION_onUpdateMessageFlagResponse = 18;
        static final int TRANSACTION_onUpdateMessageFlagFailed = 19;
        static final int TRANSACTION_onBurnMessageResponse = 20;
        static final int TRANSACTION_onBurnMessageFailed = 21;
        static final int TRANSACTION_onQueryUserOnlineInfoResponse = 22;
        static final int TRANSACTION_onGetConvMessageResponse = 23;
        static final int TRANSACTION_onGetConvMessageFailed = 24;
        static final int TRANSACTION_onGetConvMsgReceiptSummaryResponse = 25;
        static final int TRANSACTION_onGetConvMsgReceiptSummaryFailed = 26;
        static final int TRANSACTION_onGetPartnerReadCursorBatchResponse = 27;
        static final int TRANSACTION_onGetPartnerReadCursorBatchFailed = 28;
        static final int TRANSACTION_onConnectionStatusChanged = 29;
        static final int TRANSACTION_onConvMsgDeliveredDispatch = 30;
        static final int TRANSACTION_onPartnerReadCursorDispatch = 31;
        static final int TRANSACTION_onMessageMadeImportantDispatch = 32;
        static final int TRANSACTION_onQuerySelfLoginDetail = 33;
        static final int TRANSACTION_onLoginChatRoomConvResponse = 34;
        static final int TRANSACTION_onLogoutChatRoomConvResponse = 35;
        static final int TRANSACTION_onConvMemberKicked = 36;
        static final int TRANSACTION_onConvMemberLogin = 37;
        static final int TRANSACTION_onConvMemberLogout = 38;
        static final int TRANSACTION_onExceptionHappened = 39;
        static final int TRANSACTION_onNeedRestartIM = 40;
        static final int TRANSACTION_onDetectBeKilled = 41;
        static final int TRANSACTION_onBigConvMsgBatchArrived = 42;
        /**
         * A new callback would take the next unused number, 44, and need both a case in onTransact
         * and a Proxy method that sends it. Renumbering an existing code would make the receiver
         * decode a Parcel with the wrong case, which misreads every argument without reporting an
         * error.
         */
        static final int TRANSACTION_onBigConvOfflineArrived = 43;

        /**
         * Must run for every Stub instance; without it queryLocalInterface would return null and
         * even callers in the same process would go through a Proxy and Parcel copies.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface on this binder
            // returns the object itself.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Turns a binder received from elsewhere into this interface. A null binder gives null. A
         * Stub living in the same process is returned as is, so its methods are called directly
         * with no marshalling. Any other binder is wrapped in a new Proxy that marshals each call.
         */
        public static ICoreLayerNotificationOperator asInterface(IBinder obj) {
            if(obj == null) {
                return null;
            } else {
                // Returns the object registered under DESCRIPTOR only when the binder is a local
                // one; for a handle to another process it returns null.
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                // The instanceof test also fails for a null lookup result, so every binder that is
                // not a local object of this interface falls through to the Proxy.
                return (iin != null && iin instanceof ICoreLayerNotificationOperator)?(ICoreLayerNotificationOperator)iin:new ICoreLayerNotificationOperator.Stub.Proxy(obj);
            }
        }

        /**
         * Binder machinery and asInterface callers use this to get the transportable handle; for
         * the Stub that handle is the object itself, while Proxy returns the remote handle it
         * wraps.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Cases may appear in any order because dispatch is by code value. Each case first
            // calls enforceInterface, which throws SecurityException when the token is not
            // DESCRIPTOR, then reads the arguments in exactly the order the matching Proxy method
            // wrote them. A Parcel is read sequentially with no field names, so one out-of-order
            // read misaligns every later value. Returning true tells Binder that the code was
            // handled.
            switch(code) {
                // Cases that declare locals are wrapped in braces so that names such as convId,
                // message or msgList can be declared again in other cases of the same switch.
                case TRANSACTION_onBigConvOfflineArrived: {
                    data.enforceInterface(DESCRIPTOR);
                    // The list comes first and the long second, mirroring
                    // Proxy.onBigConvOfflineArrived; createTypedArrayList returns null when the
                    // sender passed a null list and keeps null elements as null.
                    List<SDPSubscribedConv> subConvList = data.createTypedArrayList(SDPSubscribedConv.CREATOR);
                    long timeStampUsed = data.readLong();
                    this.onBigConvOfflineArrived(subConvList, timeStampUsed);
                    // Reached only after the callback returns normally; the sender's readException
                    // consumes this marker and then returns quietly.
                    reply.writeNoException();
                    return true;
                }
                // The order is string, int, long, list. For example, convId "c1", batchSize 20,
                // timeStampUsed 1000 and two messages come back as those same four values only
                // because these reads follow the Proxy's writes step for step.
                case TRANSACTION_onBigConvMsgBatchArrived: {
                    data.enforceInterface(DESCRIPTOR);
                    String convId = data.readString();
                    int batchSize = data.readInt();
                    long timeStampUsed = data.readLong();
                    List<SDPConvMessage> msgList = data.createTypedArrayList(SDPConvMessage.CREATOR);
                    this.onBigConvMsgBatchArrived(convId, batchSize, timeStampUsed, msgList);
                    reply.writeNoException();
                    return true;
                }
                // Has no braces because it declares no local; the boolean is rebuilt inline from
                // the int flag.
                case TRANSACTION_onDetectBeKilled:
                    data.enforceInterface(DESCRIPTOR);
                    // 0 != readInt maps 1 to true and 0 to false, and any other nonzero value also
                    // reads as true.
                    this.onDetectBeKilled(0 != data.readInt());
                    reply.writeNoException();
                    return true;
                // The token is the whole payload, so after enforceInterface nothing more is read
                // before the callback runs.
                case TRANSACTION_onNeedRestartIM:
                    data.enforceInterface(DESCRIPTOR);
                    this.onNeedRestartIM();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onExceptionHappened: {
                    data.enforceInterface(DESCRIPTOR);
                    String exception = data.readString();
                    // createTypedArray reads a length and then each element through the CREATOR,
                    // with a presence flag per element; a length of -1 yields a null array rather
                    // than an empty one.
                    TStackTraceElement[] stackTraceElements = data.createTypedArray(TStackTraceElement.CREATOR);
                    this.onExceptionHappened(exception, stackTraceElements);
                    reply.writeNoException();
                    return true;
                }
                // Read order is convId, member list, count, the same as in the login case, and it
                // matches Proxy.onConvMemberLogout.
                case TRANSACTION_onConvMemberLogout: {
                    data.enforceInterface(DESCRIPTOR);
                    String convId = data.readString();
                    // createStringArrayList returns null when the sender wrote a null list (length
                    // -1) and an empty list when it wrote length 0, so receivers can see either.
                    List<String> memberIds = data.createStringArrayList();
                    // memberCount is a separate int and is not checked against the list here. For
                    // example, a list of 2 ids with memberCount 15 reaches the callback unchanged.
                    int memberCount = data.readInt();
                    this.onConvMemberLogout(convId, memberIds, memberCount);
                    reply.writeNoException();
                    return true;
                }
                // Same layout as the logout case, but a different code routes it to
                // onConvMemberLogin.
                case TRANSACTION_onConvMemberLogin: {
                    data.enforceInterface(DESCRIPTOR);
                    String convId = data.readString();
                    List<String> memberIds = data.createStringArrayList();
                    int memberCount = data.readInt();
                    this.onConvMemberLogin(convId, memberIds, memberCount);
                    reply.writeNoException();
                    return true;
                }
                // Two strings in sequence; readString returns null for a string the sender wrote
                // as null.
                case TRANSACTION_onConvMemberKicked: {
                    data.enforceInterface(DESCRIPTOR);
                    String convId = data.readString();
                    String memberId = data.readString();
                    this.onConvMemberKicked(convId, memberId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onLogoutChatRoomConvResponse: {
                    data.enforceInterface(DESCRIPTOR);
                    // The success flag is read first, then convID, the same order
                    // Proxy.onLogoutChatRoomConvResponse uses.
                    boolean isSuccess = 0 != data.readInt();
                    String convID = data.readString();
                    this.onLogoutChatRoomConvResponse(isSuccess, convID);
                    reply.writeNoException();
                    return true;
                }
                // Four fields in the order flag, convID, errCode, errMsg. errCode and errMsg are
                // read even when isSuccess is true, so the receiver gets whatever the sender
                // filled in for them.
                case TRANSACTION_onLoginChatRoomConvResponse: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean isSuccess = 0 != data.readInt();
                    String convID = data.readString();
                    int errCode = data.readInt();
                    String errMsg = data.readString();
                    this.onLoginChatRoomConvResponse(isSuccess, convID, errCode, errMsg);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onQuerySelfLoginDetail: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null list from the sender arrives as null, and an empty one as an empty
                    // list.
                    List<LoginDetailItem> queryResult = data.createTypedArrayList(LoginDetailItem.CREATOR);
                    this.onQuerySelfLoginDetail(queryResult);
                    reply.writeNoException();
                    return true;
                }
                // convID is read before sender; both are strings, so swapping the reads would swap
                // the values with no error.
                case TRANSACTION_onMessageMadeImportantDispatch: {
                    data.enforceInterface(DESCRIPTOR);
                    String convID = data.readString();
                    String sender = data.readString();
                    this.onMessageMadeImportantDispatch(convID, sender);
                    reply.writeNoException();
                    return true;
                }
                // A single parcelable argument that the sender may pass as null, so it travels
                // behind a presence flag.
                case TRANSACTION_onPartnerReadCursorDispatch: {
                    data.enforceInterface(DESCRIPTOR);
                    ConvReadCursor cursor = null;
                    // The leading int marks presence. 0 means the sender passed null and nothing
                    // else follows, so cursor stays null; a nonzero value means the object's
                    // fields follow and the CREATOR rebuilds it.
                    if(0 != data.readInt()) {
                        cursor = ConvReadCursor.CREATOR.createFromParcel(data);
                    }

                    this.onPartnerReadCursorDispatch(cursor);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onConvMsgDeliveredDispatch: {
                    data.enforceInterface(DESCRIPTOR);
                    String convID = data.readString();
                    // The list is read after convID, matching the Proxy; the same layout as the
                    // receipt summary response case, but under its own code.
                    List<ReceiptSummary> receipts = data.createTypedArrayList(ReceiptSummary.CREATOR);
                    this.onConvMsgDeliveredDispatch(convID, receipts);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onConnectionStatusChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    // The status is passed through as a raw int; no range is checked here.
                    int connectionStatus = data.readInt();
                    this.onConnectionStatusChanged(connectionStatus);
                    reply.writeNoException();
                    return true;
                }
                // Failure carries no details at all; only the token is present.
                case TRANSACTION_onGetPartnerReadCursorBatchFailed:
                    data.enforceInterface(DESCRIPTOR);
                    this.onGetPartnerReadCursorBatchFailed();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onGetPartnerReadCursorBatchResponse: {
                    data.enforceInterface(DESCRIPTOR);
                    // The cursor list is the only argument, and null or empty lists are passed on
                    // as they arrive.
                    List<ConvReadCursor> cursorList = data.createTypedArrayList(ConvReadCursor.CREATOR);
                    this.onGetPartnerReadCursorBatchResponse(cursorList);
                    reply.writeNoException();
                    return true;
                }
                // Like the read cursor batch failure, only the token is sent, so the receiver
                // cannot tell which request failed.
                case TRANSACTION_onGetConvMsgReceiptSummaryFailed:
                    data.enforceInterface(DESCRIPTOR);
                    this.onGetConvMsgReceiptSummaryFailed();
                    reply.writeNoException();
                    return true;
                // Same string-then-list layout as onConvMsgDeliveredDispatch, but a different code
                // routes it to the response callback.
                case TRANSACTION_onGetConvMsgReceiptSummaryResponse: {
                    data.enforceInterface(DESCRIPTOR);
                    String convID = data.readString();
                    List<ReceiptSummary> receipts = data.createTypedArrayList(ReceiptSummary.CREATOR);
                    this.onGetConvMsgReceiptSummaryResponse(convID, receipts);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onGetConvMessageFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    String convID = data.readString();
                    // The layout is string, long, int; localMessageID must be read as a long
                    // before the int errorCode, or both values come out corrupt.
                    long localMessageID = data.readLong();
                    int errorCode = data.readInt();
                    this.onGetConvMessageFailed(convID, localMessageID, errorCode);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onGetConvMessageResponse: {
                    data.enforceInterface(DESCRIPTOR);
                    String convID = data.readString();
                    // The conversation id comes first, then the typed message list, as written by
                    // Proxy.onGetConvMessageResponse.
                    List<SDPConvMessage> msgList = data.createTypedArrayList(SDPConvMessage.CREATOR);
                    this.onGetConvMessageResponse(convID, msgList);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onQueryUserOnlineInfoResponse: {
                    data.enforceInterface(DESCRIPTOR);
                    IMOnlineInfo info = null;
                    // Presence flag for a nullable info object: 0 leaves info null, any nonzero
                    // value makes the CREATOR read the object's fields.
                    if (data.readInt() != 0) {
                        info = IMOnlineInfo.CREATOR.createFromParcel(data);
                    }

                    this.onQueryUserOnlineInfoResponse(info);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onBurnMessageFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    // The failed message may be null; the flag read next decides whether any
                    // message fields follow.
                    BaseSdpMessage result = null;
                    if(0 != data.readInt()) {
                        result = BaseSdpMessage.CREATOR.createFromParcel(data);
                    }

                    this.onBurnMessageFailed(result);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onBurnMessageResponse: {
                    data.enforceInterface(DESCRIPTOR);
                    BaseSdpMessage burnMsg = null;
                    if(0 != data.readInt()) {
                        burnMsg = BaseSdpMessage.CREATOR.createFromParcel(data);
                    }

                    // expireTime and serverPrompt are read after the optional message. When the
                    // message is absent, only the 0 flag precedes them, which is why the Proxy
                    // always writes the flag instead of skipping it.
                    int expireTime = data.readInt();
                    String serverPrompt = data.readString();
                    this.onBurnMessageResponse(burnMsg, expireTime, serverPrompt);
                    reply.writeNoException();
                    return true;
                }
                // Single optional message, decoded the same way as the recall failure case but
                // dispatched to onUpdateMessageFlagFailed.
                case TRANSACTION_onUpdateMessageFlagFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    BaseSdpMessage message = null;
                    if(0 != data.readInt()) {
                        message = BaseSdpMessage.CREATOR.createFromParcel(data);
                    }

                    this.onUpdateMessageFlagFailed(message);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onUpdateMessageFlagResponse: {
                    data.enforceInterface(DESCRIPTOR);
                    BaseSdpMessage message = null;
                    if(0 != data.readInt()) {
                        message = BaseSdpMessage.CREATOR.createFromParcel(data);
                    }

                    // The flag int and the prompt string follow the optional message in that
                    // order. For example, a null message with flag 2 arrives as int 0, int 2, then
                    // the string.
                    int flag = data.readInt();
                    String serverPrompt = data.readString();
                    this.onUpdateMessageFlagResponse(message, flag, serverPrompt);
                    reply.writeNoException();
                    return true;
                }
                // Single optional message behind a presence flag, passed on as null when the
                // sender sent none.
                case TRANSACTION_onRecallMessageFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    BaseSdpMessage message = null;
                    if(0 != data.readInt()) {
                        message = BaseSdpMessage.CREATOR.createFromParcel(data);
                    }

                    this.onRecallMessageFailed(message);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onRecallMessageResponse: {
                    data.enforceInterface(DESCRIPTOR);
                    BaseSdpMessage message = null;
                    if(0 != data.readInt()) {
                        message = BaseSdpMessage.CREATOR.createFromParcel(data);
                    }

                    // serverPrompt is the only field after the optional message and may itself be
                    // null.
                    String serverPrompt = data.readString();
                    this.onRecallMessageResponse(message, serverPrompt);
                    reply.writeNoException();
                    return true;
                }
                // Two plain values, long then int; there is no message object in this failure
                // case.
                case TRANSACTION_onGetInboxMsgFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    long localMessageID = data.readLong();
                    int errorCode = data.readInt();
                    this.onGetInboxMsgFailed(localMessageID, errorCode);
                    reply.writeNoException();
                    return true;
                }
                // The only argument is the typed list, so a null list from the sender reaches the
                // callback as null.
                case TRANSACTION_onGetInboxMsgResponse: {
                    data.enforceInterface(DESCRIPTOR);
                    List<SDPArriveMessage> msgList = data.createTypedArrayList(SDPArriveMessage.CREATOR);
                    this.onGetInboxMsgResponse(msgList);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onBatchMessageArrived: {
                    data.enforceInterface(DESCRIPTOR);
                    List<SDPArriveMessage> msgList = data.createTypedArrayList(SDPArriveMessage.CREATOR);
                    // maxGlobalSeq and catchCount come after the whole list, so the list must be
                    // fully consumed first; the list's own size prefix tells createTypedArrayList
                    // where it ends.
                    long maxGlobalSeq = data.readLong();
                    int catchCount = data.readInt();
                    this.onBatchMessageArrived(msgList, maxGlobalSeq, catchCount);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onOneMessageArrived: {
                    data.enforceInterface(DESCRIPTOR);
                    SDPArriveMessage arriveMessage = null;
                    // A zero flag means no message was sent and the callback receives null.
                    if(0 != data.readInt()) {
                        arriveMessage = SDPArriveMessage.CREATOR.createFromParcel(data);
                    }

                    this.onOneMessageArrived(arriveMessage);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onGetMaxReadConvMsgIDResponse: {
                    data.enforceInterface(DESCRIPTOR);
                    String convID = data.readString();
                    // convID is read as a string and maxReadMsgID as a long, in the order the
                    // Proxy writes them.
                    long maxReadMsgID = data.readLong();
                    this.onGetMaxReadConvMsgIDResponse(convID, maxReadMsgID);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onMessageRead: {
                    data.enforceInterface(DESCRIPTOR);
                    // Cursors arrive as a typed list, null when the sender passed null.
                    List<ConvReadCursor> cursors = data.createTypedArrayList(ConvReadCursor.CREATOR);
                    this.onMessageRead(cursors);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onConversationMessageSendSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    BaseSdpMessage message = null;
                    if(0 != data.readInt()) {
                        message = BaseSdpMessage.CREATOR.createFromParcel(data);
                    }

                    // The two longs follow the optional message; localMsgID comes first and seq
                    // second, and swapping the reads would swap them silently because both are
                    // longs.
                    long localMsgID = data.readLong();
                    long seq = data.readLong();
                    this.onConversationMessageSendSuccess(message, localMsgID, seq);
                    reply.writeNoException();
                    return true;
                }
                // Single optional message decoded behind a presence flag, then handed to the
                // forbidden callback.
                case TRANSACTION_onConversationMessageSendForbidden: {
                    data.enforceInterface(DESCRIPTOR);
                    BaseSdpMessage message = null;
                    if(0 != data.readInt()) {
                        message = BaseSdpMessage.CREATOR.createFromParcel(data);
                    }

                    this.onConversationMessageSendForbidden(message);
                    reply.writeNoException();
                    return true;
                }
                // Same decoding as the forbidden case; only the code and the callback differ.
                case TRANSACTION_onConversationMessageSendFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    BaseSdpMessage message = null;
                    if(0 != data.readInt()) {
                        message = BaseSdpMessage.CREATOR.createFromParcel(data);
                    }

                    this.onConversationMessageSendFailed(message);
                    reply.writeNoException();
                    return true;
                }
                // Only the token is present, so nothing is read after enforceInterface.
                case TRANSACTION_onKickOffByServer:
                    data.enforceInterface(DESCRIPTOR);
                    this.onKickOffByServer();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onLoginSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    // uid is read before serverTime; both are longs, so the order is the only
                    // thing that keeps them apart.
                    long uid = data.readLong();
                    long serverTime = data.readLong();
                    this.onLoginSuccess(uid, serverTime);
                    reply.writeNoException();
                    return true;
                }
                // Token-only transaction, like the other three token callbacks below it.
                case TRANSACTION_onTokenUnavailable:
                    data.enforceInterface(DESCRIPTOR);
                    this.onTokenUnavailable();
                    reply.writeNoException();
                    return true;
                // Token-only transaction; code 2 picks this case.
                case TRANSACTION_onTokenInvalidTimeStamp:
                    data.enforceInterface(DESCRIPTOR);
                    this.onTokenInvalidTimeStamp();
                    reply.writeNoException();
                    return true;
                // Token-only transaction; code 3 picks this case.
                case TRANSACTION_onTokenExpired:
                    data.enforceInterface(DESCRIPTOR);
                    this.onTokenExpired();
                    reply.writeNoException();
                    return true;
                // Token-only transaction; code 1 picks this case.
                case TRANSACTION_onTokenInvalid:
                    data.enforceInterface(DESCRIPTOR);
                    this.onTokenInvalid();
                    reply.writeNoException();
                    return true;
                // Answers a descriptor query made through IBinder.getInterfaceDescriptor. That
                // request carries no interface token, so enforceInterface is skipped and the reply
                // holds only the descriptor string.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Codes not listed here go to Binder.onTransact, which handles the other
                    // system codes and returns false for any it does not know, telling the sender
                    // the transaction was not recognized.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Sending half, used when the binder belongs to another process. Each method blocks the
         * calling thread until the receiver's callback has run and the reply is back, because
         * transact is called with flags 0 rather than FLAG_ONEWAY.
         */
        private static class Proxy implements ICoreLayerNotificationOperator {
            /**
             * Handle to the receiving Stub; every call goes through it, and a receiving process
             * that has died surfaces as a RemoteException from transact.
             */
            private IBinder remote;

            /**
             * Only asInterface creates a Proxy, and only after it has checked that the binder is
             * not a local object of this interface.
             */
            Proxy(IBinder remote) {
                this.remote = remote;
            }

            /**
             * Returns the wrapped handle, not this object, so passing the result on across Binder
             * refers to the same receiver.
             */
            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * Answers locally from the constant instead of making a transaction to ask the remote
             * side.
             */
            public String getInterfaceDescriptor() {
                return ICoreLayerNotificationOperator.Stub.DESCRIPTOR;
            }

            /**
             * 不可恢复的错误,应该提示用户重新登录,再次重试之前需要先退出登录
             * @throws RemoteException
             */
            public void onTokenInvalid() throws RemoteException {
                // Every Proxy method has this shape: take a data Parcel and a reply Parcel from
                // the pool, write the token and arguments, transact, call readException, then
                // recycle both Parcels in finally.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                // The finally block returns both Parcels to the pool even when transact or
                // readException throws.
                try {
                    // The token must be written before any argument, because the Stub's
                    // enforceInterface reads it first.
                    _data.writeInterfaceToken(ICoreLayerNotificationOperator.Stub.DESCRIPTOR);
                    // Flags 0 makes the call two-way: the thread waits here until the receiver's
                    // onTransact returns and fills _reply.
                    this.remote.transact(ICoreLayerNotificationOperator.Stub.TRANSACTION_onTokenInvalid, _data, _reply, 0);
                    // Throws in the sender if the receiver wrote an exception instead of the
                    // no-exception marker, and it must run before _reply is recycled.
                    _reply.readException();
                } finally {
                    // After recycle neither Parcel may be read or written again.
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * token 时间戳无效
             * @throws RemoteException
             */
            public void onTokenInvalidTimeStamp() throws RemoteException {
                // Same shape as onTokenInvalid: no arguments follow the token, and only the code
                // differs.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(ICoreLayerNotificationOperator.Stub.DESCRIPTOR);
                    // Code 2 routes this to the onTokenInvalidTimeStamp case; sending another
                    // constant would run a different callback on the receiver with no error.
                    this.remote.transact(ICoreLayerNotificationOperator.Stub.TRANSACTION_onTokenInvalidTimeStamp, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * 可以恢复的错误,刷新token,再次重试, 不需要退出登录
             * @throws RemoteException
             */
            public void onTokenExpired() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(ICoreLayerNotificationOperator.Stub.DESCRIPTOR);
                    // Code 3 selects the onTokenExpired case on the receiver.
                    this.remote.transact(ICoreLayerNotificationOperator.Stub.TRANSACTION_onTokenExpired, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * token 不可用
             * @throws RemoteException
             */
            public void onTokenUnavailable() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(ICoreLayerNotificationOperator.Stub.DESCRIPTOR);
                    // Code 4 selects the onTokenUnavailable case, which also reads nothing beyond
                    // the token.
                    this.remote.transact(ICoreLayerNotificationOperator.Stub.TRANSACTION_onTokenUnavailable, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * 登录OK
             * @throws RemoteException
             */
            public void onLoginSuccess(long uid, long serverTime) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(ICoreLayerNotificationOperator.Stub.DESCRIPTOR);
                    // uid and serverTime are written as two 64-bit values in this order; the Stub
                    // reads them back in the same order.
                    _data.writeLong(uid);
                    _data.writeLong(serverTime);
                    this.remote.transact(ICoreLayerNotificationOperator.Stub.TRANSACTION_onLoginSuccess, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * 被服务器踢下线，用户走应该走重新登录的流程
             * @throws RemoteException
             */
            public void onKickOffByServer() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(ICoreLayerNotificationOperator.Stub.DESCRIPTOR);
                    // Token-only call; the receiver's case reads nothing after enforceInterface.
                    this.remote.transact(ICoreLayerNotificationOperator.Stub.TRANSACTION_onKickOffByServer, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * 会话消息发送失败
             * @throws RemoteException
             */
            public void onConversationMessageSendFailed(BaseSdpMessage message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(ICoreLayerNotificationOperator.Stub.DESCRIPTOR);
                    // Nullable encoding: write 1 followed by the message's own fields, or just 0
                    // for null. For example, a null message produces the token and a single int 0,
                    // and the Stub passes null to onConversationMessageSendFailed.
                    if(message != null) {
                        _data.writeInt(1);
                        // Flag 0 asks the message for a plain write rather than one marked
                        // PARCELABLE_WRITE_RETURN_VALUE.
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    this.remote.transact(ICoreLayerNotificationOperator.Stub.TRANSACTION_onConversationMessageSendFailed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * 会话消息发送被拒
             * @throws RemoteException
             */
            public void onConversationMessageSendForbidden(BaseSdpMessage message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(ICoreLayerNotificationOperator.Stub.DESCRIPTOR);
                    // Same presence-flag encoding as the send-failed call, so a null message
                    // reaches onConversationMessageSendForbidden as null.
                    if(message != null) {
                        _data.writeInt(1);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    this.remote.transact(ICoreLayerNotificationOperator.Stub.TRANSACTION_onConversationMessageSendForbidden, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * 会话消息发送成功
             * @param localMsgID 本地生成的消息id
             * @param seq 发送成功后服务器返回的消息存储的顺序id
             * @throws RemoteException
             */
            public void onConversationMessageSendSuccess(BaseSdpMessage message, long localMsgID, long seq) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(ICoreLayerNotificationOperator.Stub.DESCRIPTOR);
                    // The presence flag comes first, so the Stub knows whether to read message
                    // fields before it reaches the two longs.
                    if(message != null) {
                        _data.writeInt(1);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // localMsgID is written before seq; this order must match the two readLong
                    // calls in the Stub.
                    _data.writeLong(localMsgID);
                    _data.writeLong(seq);
                    this.remote.transact(ICoreLayerNotificationOperator.Stub.TRANSACTION_onConversationMessageSendSuccess, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * 被动回调结果 消息已读, 透传承载各会话的已读游标
             * @throws RemoteException
             */
            public void onMessageRead(List<ConvReadCursor> cursors) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(ICoreLayerNotificationOperator.Stub.DESCRIPTOR);
                    // writeTypedList writes the size and then each element behind its own presence
                    // flag; a null list is written as -1 and comes back as null on the Stub side.
                    _data.writeTypedList(cursors);
                    this.remote.transact(ICoreLayerNotificationOperator.Stub.TRANSACTION_onMessageRead, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * 获取会话最大被阅读消息的ID
             */
            public void onGetMaxReadConvMsgIDResponse(String convID, long maxReadMsgID) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(ICoreLayerNotificationOperator.Stub.DESCRIPTOR);
                    // The string is written before the long; readString on the other side returns
                    // null if convID is null.
                    _data.writeString(convID);
                    _data.writeLong(maxReadMsgID);
                    this.remote.transact(ICoreLayerNotificationOperator.Stub.TRANSACTION_onGetMaxReadConvMsgIDResponse, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * 接收一条消息
             */
            public void onOneMessageArrived(SDPArriveMessage message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(ICoreLayerNotificationOperator.Stub.DESCRIPTOR);
                    // A null message is sent as a lone 0 flag and arrives as null in
                    // onOneMessageArrived.
                    if(message != null) {
                        _data.writeInt(1);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    this.remote.transact(ICoreLayerNotificationOperator.Stub.TRANSACTION_onOneMessageArrived, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * 接收批量消息
             */
            public void onBatchMessageArrived(List<SDPArriveMessage> msgList, long maxGlobalSeq, int catchCount) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(ICoreLayerNotificationOperator.Stub.DESCRIPTOR);
                    // For example, 3 messages with maxGlobalSeq 500 and catchCount 3 go out as
                    // size 3, three flagged messages, the long 500 and the int 3, in that order.
                    _data.writeTypedList(msgList);
                    _data.writeLong(maxGlobalSeq);
                    _data.writeInt(catchCount);
                    this.remote.transact(ICoreLayerNotificationOperator.Stub.TRANSACTION_onBatchMessageArrived, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * 回应SDK主动发起的拉取离线消息消息
             */
            public void onGetInboxMsgResponse(List<SDPArriveMessage> msgList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(ICoreLayerNotificationOperator.Stub.DESCRIPTOR);
                    // The list is the only argument, so the Parcel holds just the token and the
                    // typed list.
                    _data.writeTypedList(msgList);
                    this.remote.transact(ICoreLayerNotificationOperator.Stub.TRANSACTION_onGetInboxMsgResponse, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * 拉取离线消息失败
             */
            public void onGetInboxMsgFailed(long localMessageID, int errorCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(ICoreLayerNotificationOperator.Stub.DESCRIPTOR);
                    // The long goes before the int, matching the Stub's readLong then readInt.
                    _data.writeLong(localMessageID);
                    _data.writeInt(errorCode);
                    this.remote.transact(ICoreLayerNotificationOperator.Stub.TRANSACTION_onGetInboxMsgFailed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * 撤回消息成功的回调
             */
            public void onRecallMessageResponse(BaseSdpMessage recalledMsg, String serverPrompt) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(ICoreLayerNotificationOperator.Stub.DESCRIPTOR);
                    // The optional message comes before serverPrompt, and the presence flag is
                    // written even for null so the prompt stays at the position the Stub expects.
                    if(recalledMsg != null) {
                        _data.writeInt(1);
                        recalledMsg.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    _data.writeString(serverPrompt);
                    this.remote.transact(ICoreLayerNotificationOperator.Stub.TRANSACTION_onRecallMessageResponse, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * 撤回消息失败的回调
             */
            public void onRecallMessageFailed(BaseSdpMessage recallMsg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(ICoreLayerNotificationOperator.Stub.DESCRIPTOR);
                    // A null recallMsg is sent as a 0 flag alone and decoded as null.
                    if(recallMsg != null) {
                        _data.writeInt(1);
                        recallMsg.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    this.remote.transact(ICoreLayerNotificationOperator.Stub.TRANSACTION_onRecallMessageFailed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * 消息修改成功
             */
            public void onUpdateMessageFlagResponse(BaseSdpMessage recalledMsg, int flag, String serverPrompt) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(ICoreLayerNotificationOperator.Stub.DESCRIPTOR);
                    // The optional message, then flag as an int and serverPrompt as a string; the
                    // Stub reads these three parts in the same sequence.
                    if(recalledMsg != null) {
                        _data.writeInt(1);
                        recalledMsg.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    _data.writeInt(flag);
                    _data.writeString(serverPrompt);
                    this.remote.transact(ICoreLayerNotificationOperator.Stub.TRANSACTION_onUpdateMessageFlagResponse, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * 消息修改失败
             */
            public void onUpdateMessageFlagFailed(BaseSdpMessage recallMsg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(ICoreLayerNotificationOperator.Stub.DESCRIPTOR);
                    // Single nullable message behind a presence flag, handled like the recall
                    // failure call.
                    if(recallMsg != null) {
                        _data.writeInt(1);
                        recallMsg.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    this.remote.transact(ICoreLayerNotificationOperator.Stub.TRANSACTION_onUpdateMessageFlagFailed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * 回应阅后即焚消息成功
             */
            public void onBurnMessageResponse(BaseSdpMessage burnMsg, int expireTime, String serverPrompt) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(ICoreLayerNotificationOperator.Stub.DESCRIPTOR);
                    // The optional message, then expireTime, then serverPrompt; expireTime is sent
                    // as an int, not a long.
                    if(burnMsg != null) {
                        _data.writeInt(1);
                        burnMsg.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    _data.writeInt(expireTime);
                    _data.writeString(serverPrompt);
                    this.remote.transact(ICoreLayerNotificationOperator.Stub.TRANSACTION_onBurnMessageResponse, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * 回应阅后即焚消息失败
             */
            public void onBurnMessageFailed(BaseSdpMessage burnMsg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(ICoreLayerNotificationOperator.Stub.DESCRIPTOR);
                    // A lone presence flag of 0 stands for a null burnMsg.
                    if(burnMsg != null) {
                        _data.writeInt(1);
                        burnMsg.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    this.remote.transact(ICoreLayerNotificationOperator.Stub.TRANSACTION_onBurnMessageFailed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * 回应查询用户在线状态
             */
            public void onQueryUserOnlineInfoResponse(IMOnlineInfo onlineInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(ICoreLayerNotificationOperator.Stub.DESCRIPTOR);
                    // The info object is sent behind a 1 flag, or as a 0 flag when null, and the
                    // Stub restores it with IMOnlineInfo.CREATOR.
                    if(onlineInfo != null) {
                        _data.writeInt(1);
                        onlineInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    this.remote.transact(ICoreLayerNotificationOperator.Stub.TRANSACTION_onQueryUserOnlineInfoResponse, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * 返回获取会话消息历史的结果
             */
            public void onGetConvMessageResponse(String convID, List<SDPConvMessage> msgList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(ICoreLayerNotificationOperator.Stub.DESCRIPTOR);
                    // convID first, then the typed list of conversation messages.
                    _data.writeString(convID);
                    _data.writeTypedList(msgList);
                    this.remote.transact(ICoreLayerNotificationOperator.Stub.TRANSACTION_onGetConvMessageResponse, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * 返回获取会话消息历史的错误
             */
            public void onGetConvMessageFailed(String convID, long localMessageID, int errorCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(ICoreLayerNotificationOperator.Stub.DESCRIPTOR);
                    // Three fields: string, long, int. The Stub reads errorCode last, so it must
                    // be written last here.
                    _data.writeString(convID);
                    _data.writeLong(localMessageID);
                    _data.writeInt(errorCode);
                    this.remote.transact(ICoreLayerNotificationOperator.Stub.TRANSACTION_onGetConvMessageFailed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * 返回批量获取消息回执的结果
             */
            public void onGetConvMsgReceiptSummaryResponse(String convID, List<ReceiptSummary> receipts) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(ICoreLayerNotificationOperator.Stub.DESCRIPTOR);
                    // Same string-then-list layout as onConvMsgDeliveredDispatch, under a
                    // different code.
                    _data.writeString(convID);
                    _data.writeTypedList(receipts);
                    this.remote.transact(ICoreLayerNotificationOperator.Stub.TRANSACTION_onGetConvMsgReceiptSummaryResponse, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * 返回批量获取消息回执的失败
             */
            public void onGetConvMsgReceiptSummaryFailed() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    // Token-only call; no request detail is sent with the failure.
                    _data.writeInterfaceToken(ICoreLayerNotificationOperator.Stub.DESCRIPTOR);
                    this.remote.transact(ICoreLayerNotificationOperator.Stub.TRANSACTION_onGetConvMsgReceiptSummaryFailed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * 回应批量获取会话成员读取游标结果
             */
            public void onGetPartnerReadCursorBatchResponse(List<ConvReadCursor> cursorList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(ICoreLayerNotificationOperator.Stub.DESCRIPTOR);
                    // The cursor list alone follows the token; a null list is sent as length -1.
                    _data.writeTypedList(cursorList);
                    this.remote.transact(ICoreLayerNotificationOperator.Stub.TRANSACTION_onGetPartnerReadCursorBatchResponse, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * 回应批量获取会话成员读取游标失败
             */
            public void onGetPartnerReadCursorBatchFailed() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    // Token-only call, the counterpart of the batch response above.
                    _data.writeInterfaceToken(ICoreLayerNotificationOperator.Stub.DESCRIPTOR);
                    this.remote.transact(ICoreLayerNotificationOperator.Stub.TRANSACTION_onGetPartnerReadCursorBatchFailed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * 连接状态改变
             */
            public void onConnectionStatusChanged(int connectionStatus) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(ICoreLayerNotificationOperator.Stub.DESCRIPTOR);
                    // The raw status int is written as given; any value is accepted.
                    _data.writeInt(connectionStatus);
                    this.remote.transact(ICoreLayerNotificationOperator.Stub.TRANSACTION_onConnectionStatusChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * 透传某会话内的消息回执列表
             */
            public void onConvMsgDeliveredDispatch(String convID, List<ReceiptSummary> receipts) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(ICoreLayerNotificationOperator.Stub.DESCRIPTOR);
                    // convID, then the receipt list as a typed list with per-element presence
                    // flags.
                    _data.writeString(convID);
                    _data.writeTypedList(receipts);
                    this.remote.transact(ICoreLayerNotificationOperator.Stub.TRANSACTION_onConvMsgDeliveredDispatch, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * 推送会话成员读取游标推送
             * @throws RemoteException
             */
            public void onPartnerReadCursorDispatch(ConvReadCursor cursor) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(ICoreLayerNotificationOperator.Stub.DESCRIPTOR);
                    // The cursor is sent behind a presence flag, so a null cursor crosses as a
                    // single 0.
                    if(cursor != null) {
                        _data.writeInt(1);
                        cursor.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    this.remote.transact(ICoreLayerNotificationOperator.Stub.TRANSACTION_onPartnerReadCursorDispatch, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * 消息被设置重要标志的推送
             */
            public void onMessageMadeImportantDispatch(String convID, String sender) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(ICoreLayerNotificationOperator.Stub.DESCRIPTOR);
                    // The two strings are written in the order convID, sender; the Stub relies on
                    // that order to tell them apart.
                    _data.writeString(convID);
                    _data.writeString(sender);
                    this.remote.transact(ICoreLayerNotificationOperator.Stub.TRANSACTION_onMessageMadeImportantDispatch, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * 查询自身登录详情的结果
             */
            public void onQuerySelfLoginDetail(List<LoginDetailItem> queryResult) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(ICoreLayerNotificationOperator.Stub.DESCRIPTOR);
                    // The only argument is the detail list, and null or empty lists pass through
                    // as they are.
                    _data.writeTypedList(queryResult);
                    this.remote.transact(ICoreLayerNotificationOperator.Stub.TRANSACTION_onQuerySelfLoginDetail, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * 回应登录聊天室会话的结果
             */
            public void onLoginChatRoomConvResponse(boolean isSuccess, String convID, int errCode, String errMsg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(ICoreLayerNotificationOperator.Stub.DESCRIPTOR);
                    // The boolean is sent as 1 or 0. errCode and errMsg are written whatever
                    // isSuccess is, keeping the layout fixed at four fields.
                    _data.writeInt(isSuccess ? 1 : 0);
                    _data.writeString(convID);
                    _data.writeInt(errCode);
                    _data.writeString(errMsg);
                    this.remote.transact(ICoreLayerNotificationOperator.Stub.TRANSACTION_onLoginChatRoomConvResponse, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * 回应登出聊天室会话结果
             */
            public void onLogoutChatRoomConvResponse(boolean isSuccess, String convID) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(ICoreLayerNotificationOperator.Stub.DESCRIPTOR);
                    // The success flag as 1 or 0, then convID; there are no error fields in this
                    // response.
                    _data.writeInt(isSuccess?1:0);
                    _data.writeString(convID);
                    this.remote.transact(ICoreLayerNotificationOperator.Stub.TRANSACTION_onLogoutChatRoomConvResponse, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * 会话成员被踢的通知
             */
            public void onConvMemberKicked(String convId, String memberId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(ICoreLayerNotificationOperator.Stub.DESCRIPTOR);
                    // convId is written before memberId; both are plain strings.
                    _data.writeString(convId);
                    _data.writeString(memberId);
                    this.remote.transact(ICoreLayerNotificationOperator.Stub.TRANSACTION_onConvMemberKicked, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * 会话成员登录的通知
             * @param convId 会话Id
             * @param memberIds 会话成员列表
             * @param memberCount 当前会话成员数量
             */
            public void onConvMemberLogin(String convId, List<String> memberIds, int memberCount) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(ICoreLayerNotificationOperator.Stub.DESCRIPTOR);
                    _data.writeString(convId);
                    // writeStringList writes the count and then each string; a null list is
                    // written as -1 and read back as null.
                    _data.writeStringList(memberIds);
                    // memberCount is sent separately from the list and is not derived from its
                    // size.
                    _data.writeInt(memberCount);
                    this.remote.transact(ICoreLayerNotificationOperator.Stub.TRANSACTION_onConvMemberLogin, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * 会话成员登出的通知
             * @param convId 会话Id
             * @param memberIds 会话成员列表
             * @param memberCount 当前会话成员数量
             */
            public void onConvMemberLogout(String convId, List<String> memberIds, int memberCount) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(ICoreLayerNotificationOperator.Stub.DESCRIPTOR);
                    _data.writeString(convId);
                    // Same layout as onConvMemberLogin: string, string list, int.
                    _data.writeStringList(memberIds);
                    _data.writeInt(memberCount);
                    this.remote.transact(ICoreLayerNotificationOperator.Stub.TRANSACTION_onConvMemberLogout, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void onExceptionHappened(String exception, TStackTraceElement[] stackTraceElements) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(ICoreLayerNotificationOperator.Stub.DESCRIPTOR);
                    // The text is written first, then the array; the Stub reads them in that
                    // order.
                    _data.writeString(exception);
                    // writeTypedArray writes the length and then each element behind a presence
                    // flag, with 0 as the per-element write flag; a null array is written as -1.
                    _data.writeTypedArray(stackTraceElements, 0);
                    this.remote.transact(ICoreLayerNotificationOperator.Stub.TRANSACTION_onExceptionHappened, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void onNeedRestartIM() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    // Only the token is sent; the receiver's case calls onNeedRestartIM without
                    // reading any further data.
                    _data.writeInterfaceToken(ICoreLayerNotificationOperator.Stub.DESCRIPTOR);
                    this.remote.transact(ICoreLayerNotificationOperator.Stub.TRANSACTION_onNeedRestartIM, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void onDetectBeKilled(boolean isForceKill) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(ICoreLayerNotificationOperator.Stub.DESCRIPTOR);
                    // The boolean becomes 1 or 0, and the Stub reads it back with 0 != readInt.
                    _data.writeInt(isForceKill ? 1 : 0);
                    this.remote.transact(ICoreLayerNotificationOperator.Stub.TRANSACTION_onDetectBeKilled, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * 海量会话某个会话的离线消息获取结果批量回调
             * @param convId 会话 Id
             * @param batchSize 批大小
             * @param timeStampUsed 时间戳
             * @param msgList 某个会话内收到的较早发出的在线消息
             * @throws RemoteException
             */
            public void onBigConvMsgBatchArrived(String convId, int batchSize, long timeStampUsed, List<SDPConvMessage> msgList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(ICoreLayerNotificationOperator.Stub.DESCRIPTOR);
                    // Written as string, int, long, then the typed list, the exact order the
                    // Stub's case reads them back.
                    _data.writeString(convId);
                    _data.writeInt(batchSize);
                    _data.writeLong(timeStampUsed);
                    _data.writeTypedList(msgList);
                    this.remote.transact(ICoreLayerNotificationOperator.Stub.TRANSACTION_onBigConvMsgBatchArrived, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * 海量会话某些会话的离线消息获取结果批量回调
             * @param subConvList 某些会话的信息
             * @param timeStampUsed 时间戳
             * @throws RemoteException
             */
            public void onBigConvOfflineArrived(List<SDPSubscribedConv> subConvList, long timeStampUsed) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(ICoreLayerNotificationOperator.Stub.DESCRIPTOR);

                    // The list goes before timeStampUsed, so the Stub must read the whole list
                    // before the long.
                    _data.writeTypedList(subConvList);
                    _data.writeLong(timeStampUsed);
                    this.remote.transact(ICoreLayerNotificationOperator.Stub.TRANSACTION_onBigConvOfflineArrived, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
