/*
 * Fetches a conversation's message history from the cloud and searches it by keyword.
 * getHistoryMessages sends a query through the query service, then waits on the shared
 * CloudMessagePublishSubject for the first result tagged with this conversation's id. The agent
 * variant and both searches call DAOs directly and turn each HistoryMsg into an IMMessage through
 * getMessageInterfaces. Every history message is translated with this conversation's id and with
 * the entity group value read once at construction.
 */
package com.nd.android.coresdk.business.cloudMessage;

import android.text.TextUtils;

import com.nd.android.coresdk.business.AbstractConversationBusiness;
import com.nd.android.coresdk.conversation.impl.IMConversationImpl;
import com.nd.android.coresdk.conversation.interfaces.IIMConversation;
import com.nd.android.coresdk.message.IMSDKMessageUtils;
import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.android.coresdk.message.interfaces.IMessage;
import com.nd.android.coresdk.message.search.history.GetAgentHistoryMsgDao;
import com.nd.android.coresdk.message.search.history.HistoryMsg;
import com.nd.android.coresdk.message.search.history.IHistoryMsgResult;
import com.nd.android.coresdk.message.search.history.SearchAgentConversationMessageDao;
import com.nd.android.coresdk.message.search.history.SearchConversationMessageDao;
import com.nd.android.coresdk.message.search.history.SearchHistoryMsgResult;
import com.nd.sdp.android.proxylayer.ProxyException;
import com.nd.sdp.im.imcore.IMCore;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class CloudMessageImpl extends AbstractConversationBusiness implements CloudMessage {
    private int mEntityGroupValue;

    private CloudMessageImpl(IIMConversation iimConversation) {
        super(iimConversation);
        // The cast requires the conversation to be an IMConversationImpl; any other implementation
        // throws ClassCastException here.
        mEntityGroupValue = ((IMConversationImpl) iimConversation).getBean().getEntityGroupValue();
    }

    @Override
    public Observable<QueryHistoryResult> getHistoryMessages(final long maxMsgId, final int count) {
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                // Without a conversation id nothing is requested, and the stream completes without
                // emitting.
                if (TextUtils.isEmpty(getConversationId())){
                    subscriber.onCompleted();
                    return;
                }
                Logger.d("getHistoryMessages", "getHistoryMessages:" + maxMsgId);
                IMCore.instance.getQueryService().getConvHistoryMessage(getConversationId(), maxMsgId, count, mEntityGroupValue);
                // The null item only triggers flatMap; the actual result arrives separately
                // through the shared subject.
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        }).flatMap(new Func1<Void, Observable<QueryHistoryResult>>() {
            @Override
            public Observable<QueryHistoryResult> call(Void aVoid) {
                // The subject does not replay, so only results published after this subscription
                // are seen.
                return CloudMessagePublishSubject.INSTANCE.getQueryObservable();
            }
        }).filter(new Func1<QueryHistoryResult, Boolean>() {
            @Override
            public Boolean call(QueryHistoryResult queryHistoryResult) {
                if (queryHistoryResult == null){return false;}
                // The subject carries results for every conversation, so results for other ids are
                // dropped.
                boolean valid = getConversationId().equals(queryHistoryResult.conversationId);
                if (!valid) {
                    Logger.d("getHistoryMessages", "inValid result:" + queryHistoryResult.conversationId + ",current:"+getConversationId());
                }
                return valid;
            }
        }).take(1);
    }

    @Override
    public List<IMessage> searchHistoryMessage(String keyword, long offset, int limit, String startTime, String endTime) throws ProxyException {

        // A blank argument returns null instead of throwing, and so does a missing result or an
        // empty message list.
        if (TextUtils.isEmpty(getConversationId()) || TextUtils.isEmpty(keyword) || TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {return null;}

        SearchConversationMessageDao searchDao = new SearchConversationMessageDao(getConversationId(), keyword, startTime, endTime,
                limit, offset);
        // Runs on the calling thread, and a ProxyException propagates to the caller.
        SearchHistoryMsgResult result = searchDao.get();

        if (result == null) {return null;}

        return getMessageInterfaces(result);
    }

    @Override
    public List<IMessage> searchAgentHistoryMessage(String appId, String keyword, long offset, int limit, String startTime, String endTime) throws ProxyException {
        //参数不合法，没有返回值
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(keyword) || TextUtils.isEmpty(keyword) || TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            return null;
        }

        SearchAgentConversationMessageDao dao = new SearchAgentConversationMessageDao(appId, keyword, startTime, endTime,
                limit, offset);
        SearchHistoryMsgResult result = (SearchHistoryMsgResult) dao.get();
        if (result == null) {return null;}
        return getMessageInterfaces(result);
    }

    @Override
    public Observable<QueryHistoryResult> getAgentHistoryMessages(final String appId, final long maxMsgId, final int count, final int srvId) {
        return Observable.create(new Observable.OnSubscribe<SearchHistoryMsgResult>(){

            @Override
            public void call(Subscriber<? super SearchHistoryMsgResult> subscriber) {
                // A blank app id emits a single null rather than an error.
                if (TextUtils.isEmpty(appId)){
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                    return;
                }
                try {
                    subscriber.onNext(new GetAgentHistoryMsgDao().get(appId, maxMsgId, count, srvId));
                } catch (ProxyException e) {
                    e.printStackTrace();
                    subscriber.onNext(null);
                }
                subscriber.onCompleted();
            }
        }).map(new Func1<SearchHistoryMsgResult, QueryHistoryResult>() {
            @Override
            public QueryHistoryResult call(SearchHistoryMsgResult searchHistoryMsgResult) {
                // Null input, or no translated messages, maps to a null QueryHistoryResult, which
                // is still emitted.
                if (searchHistoryMsgResult == null){
                    return null;
                }
                List<IMessage> messageInterfaces = getMessageInterfaces(searchHistoryMsgResult);
                if (messageInterfaces == null){
                    return null;
                }
                // Both bounds come from message times. For example, times 100, 250 and 180 give
                // maxMsgId 250 and minMsgId 100, while an empty list leaves the bounds at
                // Long.MIN_VALUE and Long.MAX_VALUE.
                long maxMsgId = Long.MIN_VALUE;
                long minMsgId = Long.MAX_VALUE;
                for (IMessage messageInterface : messageInterfaces) {
                    maxMsgId = Math.max(maxMsgId, messageInterface.getTime());
                    minMsgId = Math.min(minMsgId, messageInterface.getTime());
                }
                QueryHistoryResult result = new QueryHistoryResult();
                result.maxMsgId = maxMsgId;
                result.minMsgId = minMsgId;
                // The result is tagged with this conversation's id, not one derived from appId,
                // and minTime stays 0.
                result.conversationId = getConversationId();
                result.messages = messageInterfaces;
                return result;
            }
        });
    }

    private List<IMessage> getMessageInterfaces(IHistoryMsgResult result) {
        List<HistoryMsg> historyMsgs = result.getHistoryMsgs();
        // Null or empty history gives null rather than an empty list; messages that fail
        // translation are skipped.
        if (historyMsgs == null || historyMsgs.isEmpty()){
            return null;
        }
        List<IMessage> models = new ArrayList<>();
        for (HistoryMsg historyMsg : historyMsgs) {
            IMMessage message = IMSDKMessageUtils.translateHistoryMsg(historyMsg, getConversationId(), mEntityGroupValue);
            if (message != null) {models.add(message);}
        }
        return models;
    }
}
