/*
 * Each public method wraps one transport request in a Runnable and submits it to a shared
 * executor, so the caller returns at once and the work runs on a worker thread. Inside the task,
 * the method builds a send packet from its arguments and hands it to the connection operator from
 * TransportLayerInnerFactory. Nothing here waits for a reply or reports a send failure to the
 * caller. ackMessage also reads the current user id from TransportLayerFactory's manager, and
 * deleteSendingMessage removes a message from the pending packet pool instead of sending one.
 * Tasks run in whatever order that executor gives them.
 */
package com.nd.sdp.im.transportlayer;

import com.nd.sdp.im.transportlayer.Utils.IMLogger;
import com.nd.sdp.im.transportlayer.Utils.TransportLogUtils;
import com.nd.sdp.im.transportlayer.aidl.instream.ConvMsgInfo;
import com.nd.sdp.im.transportlayer.aidl.instream.IMessage;
import com.nd.sdp.im.transportlayer.aidl.instream.PartnerInfo;
import com.nd.sdp.im.transportlayer.aidl.instream.ReceiptInfo;
import com.nd.sdp.im.transportlayer.innnerManager.TransportLayerInnerFactory;
import com.nd.sdp.im.transportlayer.packet.send.AckMessagePacket;
import com.nd.sdp.im.transportlayer.packet.send.BurnAfterReadPacket;
import com.nd.sdp.im.transportlayer.packet.send.GetConvMsgPacket;
import com.nd.sdp.im.transportlayer.packet.send.GetConvMsgReceiptSummaryPacket;
import com.nd.sdp.im.transportlayer.packet.send.GetConvReadCursorBatchPacket;
import com.nd.sdp.im.transportlayer.packet.send.GetInboxMsgPacket;
import com.nd.sdp.im.transportlayer.packet.send.GetMaxReadConvMsgIDPacket;
import com.nd.sdp.im.transportlayer.packet.send.GetPartnerReadCursorBatchPacket;
import com.nd.sdp.im.transportlayer.packet.send.LoginConvPacket;
import com.nd.sdp.im.transportlayer.packet.send.LogoutConvPacket;
import com.nd.sdp.im.transportlayer.packet.send.LogoutPacket;
import com.nd.sdp.im.transportlayer.packet.send.MarkConvMsgDeliveredPacket;
import com.nd.sdp.im.transportlayer.packet.send.MarkReadConvMsgPacket;
import com.nd.sdp.im.transportlayer.packet.send.QuerySelfLoginDetailPacket;
import com.nd.sdp.im.transportlayer.packet.send.QueryUserOnlineInfoPacket;
import com.nd.sdp.im.transportlayer.packet.send.RecallMsgPacket;
import com.nd.sdp.im.transportlayer.packet.send.SDPBaseSendPacket;
import com.nd.sdp.im.transportlayer.packet.send.SendConvMsgPacket;
import com.nd.sdp.im.transportlayer.packet.send.SubscribeConvOnlineStatusPacket;
import com.nd.sdp.im.transportlayer.packet.send.UpdateMessageFlagPacket;
import com.nd.sdp.transport.thread.TransportExecutors;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Holds no state beyond the executor reference. TransportLayerFactory lazily creates one instance
 * and caches it for its callers.
 */
public class SDPMessageTransportOperator  implements IMessageTransportOperator {
    /**
     * The executor is looked up once, when the object is built, and every method submits to it.
     * Work submitted here shares threads with anything else that uses TransportExecutors'
     * executor.
     */
    private ExecutorService executorService =  TransportExecutors.getInstance().getExecutor();
    @Override
    public void sendMessage(final IMessage msg) {
        // The packet is constructed only when the task runs, and only the reference to msg is
        // captured. Any change to msg between this call and the task's execution is therefore
        // reflected in the packet that is sent.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                SDPBaseSendPacket packet = new SendConvMsgPacket(msg);
                // Logs the packet's transport sequence id next to the conversation id and message
                // sequence id under the "send-trace" tag. This lets a single outgoing message be
                // followed from this call into the connection layer's logs.
                TransportLogUtils.UploadLogI("send-trace", "SDPMessageTransportOperator.sendMessage TPL_seqid:" + packet.getSeq() + ",msg:[convid=" + msg.getConversationId() + ",msgseqid=" + msg.getMsgSeq() + "]");
                TransportLayerInnerFactory.getInstance().getConnectionOperator().sendPacket(packet);
            }
        };
        executorService.execute(task);
    }

    @Override
    public void sendMessage(final IMessage msg, final List<ReceiptInfo> receiptInfos, final boolean receiptAll) {
        // Same flow as the single-argument overload. receiptInfos and receiptAll are passed
        // unchanged into SendConvMsgPacket, and a distinct log text marks that the receipt variant
        // was used.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                SDPBaseSendPacket packet = new SendConvMsgPacket(msg,receiptInfos,receiptAll);
                TransportLogUtils.UploadLogI("send-trace", "SDPMessageTransportOperator.sendMessage with receiptinfo TPL_seqid:" + packet.getSeq() + ",msg:[convid=" + msg.getConversationId() + ",msgseqid=" + msg.getMsgSeq() + "]");
                TransportLayerInnerFactory.getInstance().getConnectionOperator().sendPacket(packet);
            }
        };
        executorService.execute(task);
    }

    @Override
    public void queryUserOnlineInfo(final List<String> uidList) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // The uid list is captured by reference. Changes the caller makes to it before the
                // task runs are visible to the packet.
                QueryUserOnlineInfoPacket packet = new QueryUserOnlineInfoPacket(uidList);
                TransportLayerInnerFactory.getInstance().getConnectionOperator().sendPacket(packet);
            }
        };
        executorService.execute(task);
    }

    @Override
    public void sendLogoutMessage() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                LogoutPacket packet = new LogoutPacket();
                TransportLayerInnerFactory.getInstance().getConnectionOperator().sendPacket(packet);
            }
        };
        executorService.execute(task);
    }

    @Override
    public void ackMessage(final IMessage message) {
        // Unlike the other senders, this task needs the logged-in user's numeric id before it can
        // build the ack packet.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                ITransportLayerManager manager = TransportLayerFactory.getInstance().getTransportManager();
                long uid = 0;
                try {
                    // getCurrentURI must hold a decimal number. For example, "10086" gives uid
                    // 10086 and the ack is sent. A null or non-numeric value makes parseLong
                    // throw, and the catch below logs it.
                    uid = Long.parseLong(manager.getCurrentURI());
                    // A zero or negative id ends the task silently, with no packet and no log
                    // entry.
                    if(uid<=0){
                        return;
                    }
                    AckMessagePacket packet = new AckMessagePacket(uid,message);
                    TransportLayerInnerFactory.getInstance().getConnectionOperator().sendPacket(packet);
                } catch (Throwable e) {
                    IMLogger.e("SDPMessageTransportOperator",e.getMessage());
                }

            }
        };
        executorService.execute(task);
    }

    @Override
    public void markReadConvMessage(final IMessage message) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Marking a message read is fire-and-forget. Any server result arrives through the
                // connection layer, not as a return value here.
                MarkReadConvMsgPacket packet = new MarkReadConvMsgPacket(message);
                TransportLayerInnerFactory.getInstance().getConnectionOperator().sendPacket(packet);
            }
        };
        executorService.execute(task);
    }

    @Override
    public void getMaxReadConvMessageID(final IMessage message) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                GetMaxReadConvMsgIDPacket packet = new GetMaxReadConvMsgIDPacket(message);
                TransportLayerInnerFactory.getInstance().getConnectionOperator().sendPacket(packet);
            }
        };
        executorService.execute(task);
    }


    @Override
    public void getConvHistoryMessage(final String convId, final long startMsgId, final int fetchSize, final int fetchType) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // startMsgId, fetchSize and fetchType are forwarded unchanged. Their meaning and
                // allowed ranges are left to GetConvMsgPacket.
                GetConvMsgPacket packet = new GetConvMsgPacket(convId, startMsgId, fetchSize, fetchType);
                TransportLayerInnerFactory.getInstance().getConnectionOperator().sendPacket(packet);
            }
        };
        executorService.execute(task);
    }

    @Override
    public void getConvReadCursorBatch(final List<String> convIdList) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                GetConvReadCursorBatchPacket packet = new GetConvReadCursorBatchPacket(convIdList);
                TransportLayerInnerFactory.getInstance().getConnectionOperator().sendPacket(packet);
            }
        };
        executorService.execute(task);
    }

    @Override
    public void getInboxMessage(final long startInboxId, final int fetchSize) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Inbox paging takes a starting inbox id and a page size, forwarded to the packet
                // without checks here.
                GetInboxMsgPacket packet = new GetInboxMsgPacket(startInboxId, fetchSize);
                TransportLayerInnerFactory.getInstance().getConnectionOperator().sendPacket(packet);
            }
        };
        executorService.execute(task);
    }

    @Override
    public void recallMessage(final IMessage message) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Recall, flag update and burn each build their packet from the whole message
                // object rather than from separate ids.
                RecallMsgPacket packet = new RecallMsgPacket(message);
                TransportLayerInnerFactory.getInstance().getConnectionOperator().sendPacket(packet);
            }
        };
        executorService.execute(task);
    }

    @Override
    public void updateMessageFlag(final IMessage message, final int flag) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // The flag value is passed through as-is, with no validation at this level.
                UpdateMessageFlagPacket packet = new UpdateMessageFlagPacket(message, flag);
                TransportLayerInnerFactory.getInstance().getConnectionOperator().sendPacket(packet);
            }
        };
        executorService.execute(task);

    }

    @Override
    public void burnMessage(final IMessage message) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                BurnAfterReadPacket packet = new BurnAfterReadPacket(message);
                TransportLayerInnerFactory.getInstance().getConnectionOperator().sendPacket(packet);
            }
        };
        executorService.execute(task);
    }

    @Override
    public void markDeliveredConvMessage(final String convId, final List<ConvMsgInfo> convMsgInfoList) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Delivery marks for several messages of one conversation travel in a single
                // packet built from convId and the info list.
                MarkConvMsgDeliveredPacket packet = new MarkConvMsgDeliveredPacket(convId, convMsgInfoList);
                TransportLayerInnerFactory.getInstance().getConnectionOperator().sendPacket(packet);
            }
        };
        executorService.execute(task);
    }

    @Override
    public void getConvMsgReceiptSummary(final String convId, final long[] msgIdList) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // The msgIdList array is captured by reference, so changing its elements before
                // the task runs changes what is requested.
                GetConvMsgReceiptSummaryPacket packet = new GetConvMsgReceiptSummaryPacket(convId, msgIdList);
                TransportLayerInnerFactory.getInstance().getConnectionOperator().sendPacket(packet);
            }
        };
        executorService.execute(task);
    }

    @Override
    public void getPartnerReadCursorBatch(final List<PartnerInfo> partnerInfoList) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // A batch request that carries the whole partner list in one packet.
                GetPartnerReadCursorBatchPacket packet = new GetPartnerReadCursorBatchPacket(partnerInfoList);
                TransportLayerInnerFactory.getInstance().getConnectionOperator().sendPacket(packet);
            }
        };
        executorService.execute(task);
    }

    @Override
    public void querySelfLoginDetail() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Takes no arguments. The packet carries everything the query needs.
                QuerySelfLoginDetailPacket packet = new QuerySelfLoginDetailPacket();
                TransportLayerInnerFactory.getInstance().getConnectionOperator().sendPacket(packet);
            }
        };
        executorService.execute(task);
    }

    /**
     * Goes to the pending packet pool rather than the connection, removing a queued outgoing
     * message.
     */
    @Override
    public void deleteSendingMessage(final IMessage message) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // This runs on the same executor as the send tasks, so whether the message is
                // still pending when it runs depends on that executor's ordering.
                TransportLayerInnerFactory.getInstance().getPendingPacketPool().deleteMessage(message);
            }
        };
        executorService.execute(task);
    }

    @Override
    public void loginChatRoomConv(final String convId) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Chat-room login and logout each send a single packet keyed by conversation id.
                // No local membership state is kept here.
                LoginConvPacket packet= new LoginConvPacket(convId);
                TransportLayerInnerFactory.getInstance().getConnectionOperator().sendPacket(packet);
            }
        };
        executorService.execute(task);
    }

    @Override
    public void logoutChatRoomConv(final String convId) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                LogoutConvPacket packet = new LogoutConvPacket(convId);
                TransportLayerInnerFactory.getInstance().getConnectionOperator().sendPacket(packet);
            }
        };
        executorService.execute(task);
    }

    @Override
    public void subscribeConvOnlineStatus(final String convId) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Subscribes to online-status updates for one conversation. The updates themselves
                // are delivered elsewhere through the connection layer.
                SubscribeConvOnlineStatusPacket packet = new SubscribeConvOnlineStatusPacket(convId);
                TransportLayerInnerFactory.getInstance().getConnectionOperator().sendPacket(packet);
            }
        };
        executorService.execute(task);
    }



}
