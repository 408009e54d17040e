/*
 * Defines the Binder interface through which the application process calls the transport-layer
 * service, and holds both ends of each call. Stub is the service side: onTransact checks the
 * interface token, reads each method's arguments from the incoming Parcel in a fixed order and
 * calls the matching abstract method on itself. Proxy is the caller side: each method writes the
 * token and the same arguments in the same order, runs one blocking transaction and rethrows any
 * exception that comes back in the reply. Both ends share DESCRIPTOR, the transaction codes and
 * the argument order, so any change to these has to be made on both sides together.
 */
package com.nd.sdp.im.transportlayer.aidl.instream;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.nd.sdp.im.transportlayer.aidl.instream.login.AuthInfo;
import com.nd.sdp.im.transportlayer.aidl.instream.login.ClientInfo;
import com.nd.sdp.im.transportlayer.aidl.instream.login.IMServerInfo;

import java.util.List;

/**
 * 底层操作接口协议：应用进程通过它调用传输层服务(CoreService)
 */

public interface ICoreLayerOperator extends IInterface {
    /**
     * 启动IM：设置服务器地址与登录信息后连接并登录
     * @throws RemoteException
     */
    public void startIM(IMServerInfo serverInfo, ClientInfo clientInfo, AuthInfo authInfo) throws RemoteException;

    /**
     * 停止IM：清除登录信息并断开连接
     * @throws RemoteException
     */
    public void stopIM() throws RemoteException;

    /**
     * 通过onConnectionStatusChanged回调当前连接状态
     * @throws RemoteException
     */
    public void getInitConnectionStatus() throws RemoteException;

    /**
     * 获取当前连接状态
     * @throws RemoteException
     */
    public int getConnectionStatus() throws RemoteException;

    /**
     * 删除正在发送的消息
     * @throws RemoteException
     */
    public void deleteSendingMessage(BaseSdpMessage message) throws RemoteException;

    /**
     * 发送会话消息
     * @throws RemoteException
     */
    public void sendMessage(BaseSdpMessage message) throws RemoteException;

    /**
     * 发送需要回执的会话消息
     * @throws RemoteException
     */
    public void sendMessageNeedReceipt(BaseSdpMessage message, List<ReceiptInfo> readReceiptInfos, boolean needFilterNotify) throws RemoteException;

    /**
     * 确认收到收件箱消息
     * @throws RemoteException
     */
    public void ackMessage(BaseSdpMessage message) throws RemoteException;

    /**
     * 阅后即焚
     * @throws RemoteException
     */
    public void burnMessage(BaseSdpMessage message) throws RemoteException;

    /**
     * 获取会话历史消息
     * @throws RemoteException
     */
    public void getConvHistoryMessage(String conversationId, long seq, int startIndex, int readCount) throws RemoteException;

    /**
     * 批量获取消息回执概要
     * @throws RemoteException
     */
    public void getConvMsgReceiptSummary(String convid, long[] msgids) throws RemoteException;

    /**
     * 批量获取会话已读游标
     * @throws RemoteException
     */
    public void getConvReadCursorBatch(List<String> convids) throws RemoteException;

    /**
     * 拉取收件箱消息
     * @throws RemoteException
     */
    public void getInboxMessage(long seq, int readNum) throws RemoteException;

    /**
     * 批量获取会话成员已读游标
     * @throws RemoteException
     */
    public void getPartnerReadCursorBatch(List<PartnerInfo> partnerInfos) throws RemoteException;

    /**
     * 标记会话消息已送达
     * @throws RemoteException
     */
    public void markDeliveredConvMessage(String convid, List<ConvMsgInfo> convMsgInfos) throws RemoteException;

    /**
     * 标记会话消息已读
     * @throws RemoteException
     */
    public void markReadConvMessage(BaseSdpMessage message) throws RemoteException;

    /**
     * 更新消息标记
     * @throws RemoteException
     */
    public void updateMessageFlag(BaseSdpMessage message, int flag) throws RemoteException;

    /**
     * 查询自己的登录设备信息
     * @throws RemoteException
     */
    public void querySelfLoginDetail() throws RemoteException;

    /**
     * 查询用户在线状态
     * @throws RemoteException
     */
    public void queryUserOnlineInfo(List<String> uids) throws RemoteException;

    /**
     * 撤回消息
     * @throws RemoteException
     */
    public void recallMessage(BaseSdpMessage message) throws RemoteException;

    /**
     * 登录聊天室会话
     * @throws RemoteException
     */
    public void loginChatRoomConv(String chatroomId) throws RemoteException;

    /**
     * 登出聊天室会话
     * @throws RemoteException
     */
    public void logoutChatRoomConv(String chatroomId) throws RemoteException;

    /**
     * 订阅会话在线状态
     * @throws RemoteException
     */
    public void subscribeConvOnlineStatus(String chatroomId) throws RemoteException;

    /**
     * 检测底层服务是否被杀，结果通过onDetectBeKilled回调
     * @throws RemoteException
     */
    public void detectBeKilled() throws RemoteException;

    /**
     * Receiving side, implemented in the core process by CoreLayerOperatorBinder. onTransact reads
     * each call's arguments in the order its Proxy method wrote them.
     */
    public static abstract class Stub extends Binder implements ICoreLayerOperator {
        /**
         * The interface token. Every Proxy call writes it first, and every Stub case checks it
         * with enforceInterface. The constructor attaches it, and it is returned for
         * INTERFACE_TRANSACTION. Both processes must hold the identical string, or each call fails
         * the token check with a SecurityException.
         */
        private static final String DESCRIPTOR = "com.nd.sdp.im.transportlayer.aidl.instream.ICoreLayerOperator";

        /**
         * One code per method, numbered from 1, which equals IBinder.FIRST_CALL_TRANSACTION. Stub
         * and Proxy use the same constants, so each code means one method on both sides. If two
         * methods share a code, or a peer still uses an old number, calls go to the wrong case. A
         * new method takes the next free number, 25.
         */
        static final int TRANSACTION_startIM = 1;
        static final int TRANSACTION_stopIM = 2;
        static final int TRANSACTION_getInitConnectionStatus = 3;
        static final int TRANSACTION_getConnectionStatus = 4;
        static final int TRANSACTION_deleteSendingMessage = 5;
        static final int TRANSACTION_sendMessage = 6;
        static final int TRANSACTION_sendMessageNeedReceipt = 7;
        static final int TRANSACTION_ackMessage = 8;
        static final int TRANSACTION_burnMessage = 9;
        static final int TRANSACTION_getConvHistoryMessage = 10;
        static final int TRANSACTION_getConvMsgReceiptSummary = 11;
        static final int TRANSACTION_getConvReadCursorBatch = 12;
        static final int TRANSACTION_getInboxMessage = 13;
        static final int TRANSACTION_getPartnerReadCursorBatch = 14;
        static final int TRANSACTION_markDeliveredConvMessage = 15;
        static final int TRANSACTION_markReadConvMessage = 16;
        static final int TRANSACTION_updateMessageFlag = 17;
        static final int TRANSACTION_querySelfLoginDetail = 18;
        static final int TRANSACTION_queryUserOnlineInfo = 19;
        static final int TRANSACTION_recallMessage = 20;
        static final int TRANSACTION_loginChatRoomConv = 21;
        static final int TRANSACTION_logoutChatRoomConv = 22;
        static final int TRANSACTION_subscribeConvOnlineStatus = 23;
        static final int TRANSACTION_detectBeKilled = 24;

        /**
         * attachInterface stores this object and DESCRIPTOR in the Binder, so
         * queryLocalInterface(DESCRIPTOR) on it returns this Stub. That is how asInterface avoids
         * creating a Proxy when the caller and the service share a process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder of this process is returned as the Stub itself; any other binder is wrapped in a
         * Proxy. Null gives null.
         */
        public static ICoreLayerOperator asInterface(IBinder obj) {
            if(obj == null) {
                return null;
            } else {
                // queryLocalInterface returns an object only for a Binder that was created in this
                // process and attached under DESCRIPTOR. For example, a Stub used in its own
                // process comes back unchanged, while a binder from a service in another process
                // gives null here and is wrapped in a new Proxy.
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return (iin != null && iin instanceof ICoreLayerOperator)?(ICoreLayerOperator)iin:new ICoreLayerOperator.Stub.Proxy(obj);
            }
        }

        @Override
        public IBinder asBinder() {
            // The Stub is itself the Binder, so it returns this; the Proxy instead returns the
            // remote binder it wraps.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Every case follows one pattern: enforceInterface, read the arguments in the order
            // the Proxy method wrote them, call the implementation on this object, write the
            // header and any result, and return true to mark the code as handled. An exception
            // thrown by the implementation is not caught here and leaves onTransact. Reading one
            // value too many or too few shifts every later read in that call.
            switch(code) {
                case TRANSACTION_startIM: {
                    data.enforceInterface(DESCRIPTOR);
                    IMServerInfo serverInfo = null;
                    // A nullable parcelable is sent as a presence int followed by its body: 0
                    // means null, and any other value means the body follows. The three pairs
                    // arrive in the order serverInfo, clientInfo, authInfo, as Proxy.startIM
                    // writes them. Swapping two reads would give one object's bytes to the other's
                    // CREATOR. Any of the three can reach startIM as null.
                    if(0 != data.readInt()) {
                        serverInfo = IMServerInfo.CREATOR.createFromParcel(data);
                    }
                    ClientInfo clientInfo = null;
                    if(0 != data.readInt()) {
                        clientInfo = ClientInfo.CREATOR.createFromParcel(data);
                    }
                    AuthInfo authInfo = null;
                    if(0 != data.readInt()) {
                        authInfo = AuthInfo.CREATOR.createFromParcel(data);
                    }
                    this.startIM(serverInfo, clientInfo, authInfo);
                    // Proxy's readException reads this header before anything else, so a result
                    // must be written after it, as getConnectionStatus does.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopIM: {
                    data.enforceInterface(DESCRIPTOR);
                    this.stopIM();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getInitConnectionStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    this.getInitConnectionStatus();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getConnectionStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getConnectionStatus();
                    reply.writeNoException();
                    // The status int goes after the header, which is where
                    // Proxy.getConnectionStatus reads it once readException has returned.
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_deleteSendingMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    // Each single-message case (deleteSendingMessage, sendMessage, ackMessage,
                    // burnMessage, markReadConvMessage and recallMessage) reads the same presence
                    // int before the BaseSdpMessage body, so the implementation can receive a null
                    // message.
                    BaseSdpMessage message = null;
                    if(0 != data.readInt()) {
                        message = BaseSdpMessage.CREATOR.createFromParcel(data);
                    }
                    this.deleteSendingMessage(message);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    BaseSdpMessage message = null;
                    if(0 != data.readInt()) {
                        message = BaseSdpMessage.CREATOR.createFromParcel(data);
                    }
                    this.sendMessage(message);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendMessageNeedReceipt: {
                    data.enforceInterface(DESCRIPTOR);
                    BaseSdpMessage message = null;
                    if(0 != data.readInt()) {
                        message = BaseSdpMessage.CREATOR.createFromParcel(data);
                    }
                    // createTypedArrayList reads the count written by writeTypedList: -1 gives
                    // null, and otherwise it builds a new list of ReceiptInfo through
                    // ReceiptInfo.CREATOR. The list follows the message body, so BaseSdpMessage's
                    // CREATOR must read exactly what its writeToParcel wrote; otherwise the list
                    // starts at the wrong offset.
                    List<ReceiptInfo> readReceiptInfos = data.createTypedArrayList(ReceiptInfo.CREATOR);
                    // The boolean is sent as an int. Any nonzero value reads as true, and Proxy
                    // sends 1 or 0.
                    boolean needFilterNotify = 0 != data.readInt();
                    this.sendMessageNeedReceipt(message, readReceiptInfos, needFilterNotify);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_ackMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    BaseSdpMessage message = null;
                    if(0 != data.readInt()) {
                        message = BaseSdpMessage.CREATOR.createFromParcel(data);
                    }
                    this.ackMessage(message);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_burnMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    BaseSdpMessage message = null;
                    if(0 != data.readInt()) {
                        message = BaseSdpMessage.CREATOR.createFromParcel(data);
                    }
                    this.burnMessage(message);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getConvHistoryMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    // The order is string, long, int, int. For example, a call with ("c1", 100, 0,
                    // 20) is written in that order by the Proxy and read back as conversationId
                    // "c1", seq 100, startIndex 0 and readCount 20. Reading the two ints the other
                    // way round would silently swap startIndex and readCount.
                    String conversationId = data.readString();
                    long seq = data.readLong();
                    int startIndex = data.readInt();
                    int readCount = data.readInt();
                    this.getConvHistoryMessage(conversationId, seq, startIndex, readCount);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getConvMsgReceiptSummary: {
                    data.enforceInterface(DESCRIPTOR);
                    String convid = data.readString();
                    // createLongArray gives null when the sender passed a null array to
                    // writeLongArray, so msgids may be null.
                    long[] msgids = data.createLongArray();
                    this.getConvMsgReceiptSummary(convid, msgids);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getConvReadCursorBatch: {
                    data.enforceInterface(DESCRIPTOR);
                    // createStringArrayList gives null, not an empty list, for a list that was
                    // written as null; the same holds for uids in queryUserOnlineInfo.
                    List<String> convids = data.createStringArrayList();
                    this.getConvReadCursorBatch(convids);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getInboxMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    long seq = data.readLong();
                    int readNum = data.readInt();
                    this.getInboxMessage(seq, readNum);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getPartnerReadCursorBatch: {
                    data.enforceInterface(DESCRIPTOR);
                    // The items are rebuilt through PartnerInfo.CREATOR, so PartnerInfo's
                    // writeToParcel and CREATOR must stay in step for this call to decode.
                    List<PartnerInfo> partnerInfos = data.createTypedArrayList(PartnerInfo.CREATOR);
                    this.getPartnerReadCursorBatch(partnerInfos);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_markDeliveredConvMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    // convid is read before the list because Proxy.markDeliveredConvMessage writes
                    // it first.
                    String convid = data.readString();
                    List<ConvMsgInfo> convMsgInfos = data.createTypedArrayList(ConvMsgInfo.CREATOR);
                    this.markDeliveredConvMessage(convid, convMsgInfos);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_markReadConvMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    BaseSdpMessage message = null;
                    if(0 != data.readInt()) {
                        message = BaseSdpMessage.CREATOR.createFromParcel(data);
                    }
                    this.markReadConvMessage(message);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updateMessageFlag: {
                    data.enforceInterface(DESCRIPTOR);
                    BaseSdpMessage message = null;
                    if(0 != data.readInt()) {
                        message = BaseSdpMessage.CREATOR.createFromParcel(data);
                    }
                    // flag comes after the message body, so this read is right only when
                    // BaseSdpMessage's CREATOR consumed exactly its own bytes. For a null message,
                    // flag directly follows the 0 presence int.
                    int flag = data.readInt();
                    this.updateMessageFlag(message, flag);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_querySelfLoginDetail: {
                    data.enforceInterface(DESCRIPTOR);
                    this.querySelfLoginDetail();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_queryUserOnlineInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    List<String> uids = data.createStringArrayList();
                    this.queryUserOnlineInfo(uids);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_recallMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    BaseSdpMessage message = null;
                    if(0 != data.readInt()) {
                        message = BaseSdpMessage.CREATOR.createFromParcel(data);
                    }
                    this.recallMessage(message);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_loginChatRoomConv: {
                    data.enforceInterface(DESCRIPTOR);
                    // The three chat-room cases share one shape: a single string, which may be
                    // null, and no result.
                    String chatroomId = data.readString();
                    this.loginChatRoomConv(chatroomId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_logoutChatRoomConv: {
                    data.enforceInterface(DESCRIPTOR);
                    String chatroomId = data.readString();
                    this.logoutChatRoomConv(chatroomId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_subscribeConvOnlineStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    String chatroomId = data.readString();
                    this.subscribeConvOnlineStatus(chatroomId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_detectBeKilled: {
                    data.enforceInterface(DESCRIPTOR);
                    this.detectBeKilled();
                    reply.writeNoException();
                    return true;
                }
                case IBinder.INTERFACE_TRANSACTION:
                    // INTERFACE_TRANSACTION is the framework's descriptor query, which
                    // IBinder.getInterfaceDescriptor sends to a remote binder. It is answered with
                    // DESCRIPTOR alone, with no enforceInterface first and no exception header.
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Other codes go to Binder.onTransact, which serves the framework's own codes
                    // such as dump and returns false for unknown ones, telling the caller the
                    // transaction was not handled.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Sending side, used in the application process. Each call is one synchronous transaction.
         */
        private static class Proxy implements ICoreLayerOperator {
            /**
             * The service's binder. Every method transacts on it, and asBinder returns it.
             */
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * Answers from the constant without a transaction; the service gives the same string
             * for INTERFACE_TRANSACTION.
             */
            public String getInterfaceDescriptor() {
                return ICoreLayerOperator.Stub.DESCRIPTOR;
            }

            public void startIM(IMServerInfo serverInfo, ClientInfo clientInfo, AuthInfo authInfo) throws RemoteException {
                // Both parcels come from the shared Parcel pool and are returned in finally, even
                // when transact or readException throws. Every method below uses the same frame.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    // The token goes first because Stub's enforceInterface reads it before any
                    // argument.
                    _data.writeInterfaceToken(ICoreLayerOperator.Stub.DESCRIPTOR);
                    // A present object is written as 1 followed by its body, and null as a lone 0,
                    // which Stub turns back into null.
                    if(serverInfo != null) {
                        _data.writeInt(1);
                        serverInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if(clientInfo != null) {
                        _data.writeInt(1);
                        clientInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if(authInfo != null) {
                        _data.writeInt(1);
                        authInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 make this a blocking call: the thread waits until Stub.onTransact in
                    // the service returns, so a call on the main thread stalls it for that time.
                    // transact throws RemoteException, for example DeadObjectException when the
                    // service process has died.
                    this.remote.transact(ICoreLayerOperator.Stub.TRANSACTION_startIM, _data, _reply, 0);
                    // readException reads the header that Stub wrote. A zero header returns
                    // normally, while an exception the service wrote into the reply is thrown
                    // again here in the caller.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void stopIM() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(ICoreLayerOperator.Stub.DESCRIPTOR);
                    this.remote.transact(ICoreLayerOperator.Stub.TRANSACTION_stopIM, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Only the token is sent. Unlike getConnectionStatus, the reply carries no value after
             * the header.
             */
            public void getInitConnectionStatus() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(ICoreLayerOperator.Stub.DESCRIPTOR);
                    this.remote.transact(ICoreLayerOperator.Stub.TRANSACTION_getInitConnectionStatus, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public int getConnectionStatus() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;

                try {
                    _data.writeInterfaceToken(ICoreLayerOperator.Stub.DESCRIPTOR);
                    this.remote.transact(ICoreLayerOperator.Stub.TRANSACTION_getConnectionStatus, _data, _reply, 0);
                    _reply.readException();
                    // The result is read after readException, matching the order in which Stub
                    // writes them. If transact or readException throws, the method leaves before
                    // the return, so _result is returned only after it has been assigned.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Uses the same message framing as Stub's deleteSendingMessage case: a presence int,
             * then the body written by writeToParcel with flags 0.
             */
            public void deleteSendingMessage(BaseSdpMessage message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(ICoreLayerOperator.Stub.DESCRIPTOR);
                    if(message != null) {
                        _data.writeInt(1);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.remote.transact(ICoreLayerOperator.Stub.TRANSACTION_deleteSendingMessage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends only the message. Receipt targets go through sendMessageNeedReceipt, which has
             * its own transaction code.
             */
            public void sendMessage(BaseSdpMessage message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(ICoreLayerOperator.Stub.DESCRIPTOR);
                    if(message != null) {
                        _data.writeInt(1);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.remote.transact(ICoreLayerOperator.Stub.TRANSACTION_sendMessage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void sendMessageNeedReceipt(BaseSdpMessage message, List<ReceiptInfo> readReceiptInfos, boolean needFilterNotify) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(ICoreLayerOperator.Stub.DESCRIPTOR);
                    if(message != null) {
                        _data.writeInt(1);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // writeTypedList writes the count, or -1 for null, then each item's
                    // writeToParcel. Stub's createTypedArrayList reverses exactly this, so a null
                    // list arrives as null.
                    _data.writeTypedList(readReceiptInfos);
                    // The boolean is sent as 1 or 0 because Stub reads it back with readInt.
                    _data.writeInt(needFilterNotify ? 1 : 0);
                    this.remote.transact(ICoreLayerOperator.Stub.TRANSACTION_sendMessageNeedReceipt, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void ackMessage(BaseSdpMessage message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(ICoreLayerOperator.Stub.DESCRIPTOR);
                    if(message != null) {
                        _data.writeInt(1);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.remote.transact(ICoreLayerOperator.Stub.TRANSACTION_ackMessage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void burnMessage(BaseSdpMessage message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(ICoreLayerOperator.Stub.DESCRIPTOR);
                    if(message != null) {
                        _data.writeInt(1);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.remote.transact(ICoreLayerOperator.Stub.TRANSACTION_burnMessage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The argument order must match the reads in Stub's getConvHistoryMessage case, which
             * the example there traces.
             */
            public void getConvHistoryMessage(String conversationId, long seq, int startIndex, int readCount) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(ICoreLayerOperator.Stub.DESCRIPTOR);
                    _data.writeString(conversationId);
                    _data.writeLong(seq);
                    _data.writeInt(startIndex);
                    _data.writeInt(readCount);
                    this.remote.transact(ICoreLayerOperator.Stub.TRANSACTION_getConvHistoryMessage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void getConvMsgReceiptSummary(String convid, long[] msgids) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(ICoreLayerOperator.Stub.DESCRIPTOR);
                    _data.writeString(convid);
                    // writeLongArray writes the length, or -1 for null, then each long; Stub reads
                    // them back with createLongArray.
                    _data.writeLongArray(msgids);
                    this.remote.transact(ICoreLayerOperator.Stub.TRANSACTION_getConvMsgReceiptSummary, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void getConvReadCursorBatch(List<String> convids) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(ICoreLayerOperator.Stub.DESCRIPTOR);
                    // writeStringList writes the size, or -1 for null, then each string, and null
                    // entries inside the list are allowed.
                    _data.writeStringList(convids);
                    this.remote.transact(ICoreLayerOperator.Stub.TRANSACTION_getConvReadCursorBatch, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void getInboxMessage(long seq, int readNum) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(ICoreLayerOperator.Stub.DESCRIPTOR);
                    // seq is sent as a long, then readNum as an int, the same pair Stub reads for
                    // TRANSACTION_getInboxMessage.
                    _data.writeLong(seq);
                    _data.writeInt(readNum);
                    this.remote.transact(ICoreLayerOperator.Stub.TRANSACTION_getInboxMessage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void getPartnerReadCursorBatch(List<PartnerInfo> partnerInfos) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(ICoreLayerOperator.Stub.DESCRIPTOR);
                    // Each PartnerInfo is written after the count through its own writeToParcel
                    // with flags 0.
                    _data.writeTypedList(partnerInfos);
                    this.remote.transact(ICoreLayerOperator.Stub.TRANSACTION_getPartnerReadCursorBatch, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void markDeliveredConvMessage(String convid, List<ConvMsgInfo> convMsgInfos) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(ICoreLayerOperator.Stub.DESCRIPTOR);
                    // convid goes before the list, matching Stub's read order for
                    // markDeliveredConvMessage.
                    _data.writeString(convid);
                    _data.writeTypedList(convMsgInfos);
                    this.remote.transact(ICoreLayerOperator.Stub.TRANSACTION_markDeliveredConvMessage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void markReadConvMessage(BaseSdpMessage message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(ICoreLayerOperator.Stub.DESCRIPTOR);
                    if(message != null) {
                        _data.writeInt(1);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.remote.transact(ICoreLayerOperator.Stub.TRANSACTION_markReadConvMessage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void updateMessageFlag(BaseSdpMessage message, int flag) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(ICoreLayerOperator.Stub.DESCRIPTOR);
                    if(message != null) {
                        _data.writeInt(1);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // flag is written after the message body, or after the lone 0 when message is
                    // null, so Stub's read of flag finds it in both cases.
                    _data.writeInt(flag);
                    this.remote.transact(ICoreLayerOperator.Stub.TRANSACTION_updateMessageFlag, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void querySelfLoginDetail() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    // Only the token is sent; the reply holds no query result.
                    _data.writeInterfaceToken(ICoreLayerOperator.Stub.DESCRIPTOR);
                    this.remote.transact(ICoreLayerOperator.Stub.TRANSACTION_querySelfLoginDetail, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void queryUserOnlineInfo(List<String> uids) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(ICoreLayerOperator.Stub.DESCRIPTOR);
                    // uids are framed the same way as the list in getConvReadCursorBatch.
                    _data.writeStringList(uids);
                    this.remote.transact(ICoreLayerOperator.Stub.TRANSACTION_queryUserOnlineInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void recallMessage(BaseSdpMessage message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(ICoreLayerOperator.Stub.DESCRIPTOR);
                    if(message != null) {
                        _data.writeInt(1);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.remote.transact(ICoreLayerOperator.Stub.TRANSACTION_recallMessage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void loginChatRoomConv(String chatroomId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(ICoreLayerOperator.Stub.DESCRIPTOR);
                    // Each chat-room id is sent as one string. Login, logout and subscribe differ
                    // only in their transaction code.
                    _data.writeString(chatroomId);
                    this.remote.transact(ICoreLayerOperator.Stub.TRANSACTION_loginChatRoomConv, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void logoutChatRoomConv(String chatroomId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(ICoreLayerOperator.Stub.DESCRIPTOR);
                    _data.writeString(chatroomId);
                    this.remote.transact(ICoreLayerOperator.Stub.TRANSACTION_logoutChatRoomConv, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void subscribeConvOnlineStatus(String chatroomId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(ICoreLayerOperator.Stub.DESCRIPTOR);
                    _data.writeString(chatroomId);
                    this.remote.transact(ICoreLayerOperator.Stub.TRANSACTION_subscribeConvOnlineStatus, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void detectBeKilled() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(ICoreLayerOperator.Stub.DESCRIPTOR);
                    // Blocks until the service's detectBeKilled returns; the reply holds no
                    // detection result.
                    this.remote.transact(ICoreLayerOperator.Stub.TRANSACTION_detectBeKilled, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
