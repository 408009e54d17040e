/*
 * Declares the cloud history operations for one conversation. The keyword searches return message
 * lists directly, and the history page fetches return an Observable of QueryHistoryResult.
 */
package com.nd.android.coresdk.business.cloudMessage;

import com.nd.android.coresdk.business.IBusiness;
import com.nd.android.coresdk.message.interfaces.IMessage;
import com.nd.sdp.android.proxylayer.ProxyException;

import java.util.List;

import rx.Observable;

public interface CloudMessage extends IBusiness {

    /**
     * Result of one history fetch. toString reads messages.size(), so messages must be set before
     * the result is printed.
     */
    class QueryHistoryResult {
        public long maxMsgId;
        public long minMsgId;
        public long minTime;
        public List<IMessage> messages;
        public String conversationId;

        @Override
        public String toString() {
            return "QueryHistoryResult{" +
                    "maxMsgId=" + maxMsgId +
                    ", minMsgId=" + minMsgId +
                    ", msgCount=" + messages.size() +
                    ", conversationId='" + conversationId + '\'' +
                    '}';
        }
    }

    /**
     * offset and limit page through the matches, and startTime and endTime, passed as strings,
     * bound the search window.
     */
    List<IMessage> searchHistoryMessage(String keyword, long offset, int limit, String startTime, String endTime) throws ProxyException;

    /**
     * The same search, scoped by an app id instead of by this conversation.
     */
    List<IMessage> searchAgentHistoryMessage(String appId, String keyword, long offset, int limit, String startTime, String endTime) throws ProxyException;




    /***
     * <p>从云端获取历史消息</p>
     * 需要注册观察者才会生效
     * @param beforeMsgId 获取某个消息id之前的消息
     * @param count 获取条数
     */
    Observable<QueryHistoryResult> getHistoryMessages(long beforeMsgId, int count);

    /**
     * 获取坐席相关的历史消息
     * @param appId
     * @param beforeMsgId
     * @param count
     * @param entityGroupValue
     */
    Observable<QueryHistoryResult> getAgentHistoryMessages(String appId, long beforeMsgId, int count, int entityGroupValue);


}
