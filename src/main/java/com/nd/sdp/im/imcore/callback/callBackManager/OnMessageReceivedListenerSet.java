/*
 * Fans each kind of received-message event out to every loaded listener, one method per callback,
 * in insertion order. Arguments are passed through untouched; only the large-group online path
 * checks for a null list.
 */
package com.nd.sdp.im.imcore.callback.callBackManager;

import com.nd.sdp.im.imcore.callback.OnMessageReceivedListener;
import com.nd.sdp.im.imcore.message.IReceivedMessage;

import java.util.List;

public class OnMessageReceivedListenerSet extends BaseCallBackSet<OnMessageReceivedListener> {

    public void onOnlineMessageReceived(IReceivedMessage message) {

        for(OnMessageReceivedListener callback : this){
            callback.onOnlineMessageReceived(message);
        }

    }

    /**
     * The messageId argument is handed to the listener's count parameter.
     */
    public void onOfflineMessagesReceived(List<IReceivedMessage> lines, long messageId) {

        for(OnMessageReceivedListener callback : this){
            callback.onOfflineMessagesReceived(lines, messageId);
        }

    }

    public void onCompleteMessagesReceived(List<IReceivedMessage> list) {

        for(OnMessageReceivedListener callback : this){
            callback.onCompleteMessagesReceived(list);
        }

    }

    public void onQueryMessagesReceived(List<IReceivedMessage> msgList,String identify) {

        for(OnMessageReceivedListener callback : this){
            callback.onQueryMessagesReceived(msgList,identify);
        }

    }

    /**
     * A null msgList skips dispatch entirely, so no listener is called. An empty list still
     * reaches every listener.
     */
    public void onBigConvOnlineMessageReceived(String queryMsgUid, int queryMsgUidType, List<IReceivedMessage> msgList) {
        if(msgList != null) {
            for (OnMessageReceivedListener callback : this) {
                callback.onBigConvOnlineMessageReceived(queryMsgUid, queryMsgUidType, msgList);
            }
        }
    }

    /**
     * translatedMsgId fills the listener's count parameter, and a null msgList is passed through,
     * unlike in the online case.
     */
    public void onBigConvOfflineMessagesReceived(String queryMsgUid, int queryMsgUidType, List<IReceivedMessage> msgList, long translatedMsgId) {

        for(OnMessageReceivedListener callback : this){
            callback.onBigConvOfflineMessagesReceived(queryMsgUid, queryMsgUidType, msgList, translatedMsgId);
        }

    }

}
