/*
 * Callback contract for incoming messages, split by how they arrive: one online message, offline
 * batches with a count, complete batches, query results tagged with an identify string, and
 * large-group batches keyed by queryMsgUid and its type.
 */
package com.nd.sdp.im.imcore.callback;

import com.nd.sdp.im.imcore.message.IReceivedMessage;

import java.util.List;

public interface OnMessageReceivedListener extends ICommonCallback {

    /**
     * 在线单条消息接收通知
     */
    public void onOnlineMessageReceived(IReceivedMessage msg);

    /**
     * 离线消息接收
     */
    public void onOfflineMessagesReceived(List<IReceivedMessage> msgList, long count);

    /**
     * 全量消息接收
     */
    public void onCompleteMessagesReceived(List<IReceivedMessage> msgList);

    /**
     * Receives the identify value exactly as the dispatching set was given it.
     */
    public void onQueryMessagesReceived(List<IReceivedMessage> msgList,String identify);


    /**
     * 大群在线消息
     */
    public void onBigConvOnlineMessageReceived(String queryMsgUid, int queryMsgUidType, List<IReceivedMessage> msgList);

    /**
     * 大群离线消息
     */
    public void onBigConvOfflineMessagesReceived(String queryMsgUid, int queryMsgUidType, List<IReceivedMessage> msgList, long count);

}
