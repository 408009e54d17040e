/*
 * Requests that the upper layer sends toward the server. They take an IMessage, conversation ids,
 * user ids or the info types ReceiptInfo, ConvMsgInfo and PartnerInfo. Every method returns void,
 * so any answer from the server has to come back some other way. The requests cover sending with
 * or without receipt targets, acknowledgement, read and delivery marks, history and inbox paging,
 * recall, flag updates, burning, receipt summaries, login detail, deleting a message that is still
 * sending, chat room login and logout, and subscribing to a conversation's online status.
 */
package com.nd.sdp.im.transportlayer;

import com.nd.sdp.im.transportlayer.aidl.instream.ConvMsgInfo;
import com.nd.sdp.im.transportlayer.aidl.instream.IMessage;
import com.nd.sdp.im.transportlayer.aidl.instream.PartnerInfo;
import com.nd.sdp.im.transportlayer.aidl.instream.ReceiptInfo;

import java.util.List;

/**
 * The requests the upper layer makes of the server.
 */
public interface IMessageTransportOperator {

    void sendMessage(IMessage msg);

    void sendMessage(IMessage msg, List<ReceiptInfo> receiptInfos, boolean receiptAll);

    void queryUserOnlineInfo(List<String> uidList);

    void sendLogoutMessage();

    void ackMessage(IMessage message);

    void markReadConvMessage(IMessage message);

    void getMaxReadConvMessageID(IMessage message);

    void getConvHistoryMessage(String convId, long startMsgId, int fetchSize, int fetchType);

    void getConvReadCursorBatch(List<String> convIdList);

    void getInboxMessage(long startInboxId, int fetchSize);

    void recallMessage(IMessage message);

    void updateMessageFlag(IMessage message, int flag);

    void burnMessage(IMessage message);

    void markDeliveredConvMessage(String convId, List<ConvMsgInfo> convMsgInfoList);

    void getConvMsgReceiptSummary(String convId, long[] msgIdList);

    void getPartnerReadCursorBatch(List<PartnerInfo> partnerInfoList);

    void querySelfLoginDetail();

    void deleteSendingMessage(IMessage message);

    void loginChatRoomConv(String convId);

    void logoutChatRoomConv(String convId);

    void subscribeConvOnlineStatus(String convId);
}
