/*
 * Wraps one message search hit, which can come from the server's history search (read by Jackson
 * from convid, doc_count, message and contact_user) or be built locally, so that callers read the
 * conversation, match count, time and message through one interface. getMessage resolves the
 * message lazily and tries three sources in turn. It first returns a cached IMessage. Next it
 * translates the server HistoryMsg. Last, it looks the message up in the database by conversation
 * and local message id on the IO scheduler. Whatever it resolves is cached in the message field
 * for later calls.
 */
package com.nd.android.coresdk.message.search.history;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.android.coresdk.message.IMSDKMessageUtils;
import com.nd.android.coresdk.message.db.MessageDbOperator;
import com.nd.android.coresdk.message.interfaces.IMessage;
import com.nd.android.coresdk.message.search.interfaces.ISoughtMessage;
import com.nd.sdp.im.common.executor.ImComExecutor;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 搜索消息结果实体
 * 因为搜索到的消息结果，可能来自本地，也可能来自后台，所以需要做一层封装屏蔽底层差异
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class SoughtMessage implements ISoughtMessage {
    @JsonProperty("convid")
    private String conversationId;
    /**
     * Used with conversationId as the database key in getMessage, and only when neither message
     * nor msg is set.
     */
    private String localMsgId;
    @JsonProperty("doc_count")
    private int matchCount;
    private long lastTime;
    /**
     * Starts as true, so instances read from server search results count as server hits unless
     * setFromServer(false) is called for local results.
     */
    private boolean fromServer = true;
    /**
     * Also holds the cached result of getMessage, whichever of the three sources produced it.
     */
    private IMessage message; //本地获取的，且本地msg未初始化时此字段使用。
    @JsonProperty("message")
    private HistoryMsg msg; //来自后台消息历史
    @JsonProperty("contact_user")
    private String chatterUri;
    /**
     * Passed to translateHistoryMsg when a server message is converted; setEntityGroupType and
     * setEntityGroupValue both write this field.
     */
    private int entityGroupType;

    @Override
    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setLocalMsgId(String localMsgId) {
        this.localMsgId = localMsgId;
    }

    @Override
    public int getMatchCount() {
        return matchCount;
    }

    public void setMatchCount(int matchCount) {
        this.matchCount = matchCount;
    }

    @Override
    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    @Override
    public boolean isFromServer() {
        return fromServer;
    }

    public void setFromServer(boolean fromServer) {
        this.fromServer = fromServer;
    }

    @Override
    public Observable<IMessage> getMessage() {
        if(message != null)
            return Observable.just(message);
        if(this.msg != null) {
            final HistoryMsg historyMsg = this.msg;
            // The translated message is cached, so the next call returns it at once through the
            // first branch.
            message = IMSDKMessageUtils.translateHistoryMsg(historyMsg, conversationId,
                    entityGroupType);
            return Observable.just(message);
        }
        // Deferred database lookup: the query runs only when the Observable is subscribed, emits
        // the lookup result as it is, then completes.
        return Observable.create(new Observable.OnSubscribe<IMessage>() {
            @Override
            public void call(Subscriber<? super IMessage> subscriber) {
                message = MessageDbOperator.getMessageByLocalMsgId(conversationId, localMsgId);
                subscriber.onNext(message);
                subscriber.onCompleted();
            }
        }).subscribeOn(ImComExecutor.getInstance().getIoScheduler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public String getChatterUri() {
        return chatterUri;
    }

    @Override
    public int getEntityGroupType() {
        return entityGroupType;
    }

    @Override
    public void setChatterUri(String chatterUri) {
        this.chatterUri = chatterUri;
    }

    @Override
    public void setEntityGroupType(int entityGroupType) {
        this.entityGroupType = entityGroupType;
    }

    /**
     * Alias of setEntityGroupType; both write the same field.
     */
    public void setEntityGroupValue(int entityGroupValue) {
        this.entityGroupType = entityGroupValue;
    }

    public void setMsg(HistoryMsg msg) {
        this.msg = msg;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SoughtMessage that = (SoughtMessage) o;

        if (matchCount != that.matchCount) return false;
        if (lastTime != that.lastTime) return false;
        if (fromServer != that.fromServer) return false;
        if (entityGroupType != that.entityGroupType) return false;
        // conversationId is dereferenced without a null check, so it must be set before equals or
        // hashCode is called.
        if (!conversationId.equals(that.conversationId)) return false;
        if (localMsgId != null ? !localMsgId.equals(that.localMsgId) : that.localMsgId != null)
            return false;
        if (msg != null ? !msg.equals(that.msg) : that.msg != null) return false;
        if (message != null ? !message.equals(that.message) : that.message != null) return false;
        return !(chatterUri != null ? !chatterUri.equals(that.chatterUri) : that.chatterUri != null);

    }

    @Override
    public int hashCode() {
        int result = conversationId.hashCode();
        result = 31 * result + (localMsgId != null ? localMsgId.hashCode() : 0);
        result = 31 * result + matchCount;
        // Folds the 64-bit time into 32 bits by XOR of its upper and lower halves, the same result
        // Long.hashCode gives.
        result = 31 * result + (int) (lastTime ^ (lastTime >>> 32));
        result = 31 * result + (fromServer ? 1 : 0);
        result = 31 * result + (msg != null ? msg.hashCode() : 0);
        result = 31 * result + (message != null ? message.hashCode() : 0);
        result = 31 * result + (chatterUri != null ? chatterUri.hashCode() : 0);
        result = 31 * result + entityGroupType;
        return result;
    }
}
