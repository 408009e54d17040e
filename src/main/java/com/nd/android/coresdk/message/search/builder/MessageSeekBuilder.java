/*
 * Public fluent entry point for message search. It wraps a BaseSearchRequester and exposes each
 * run as an RxJava Observable. Scope calls replace the wrapped requester with the subclass it
 * returns, while parameter calls change it in place. The time bound, limit and offset set earlier
 * carry over through the copy constructor.
 */
package com.nd.android.coresdk.message.search.builder;

import com.nd.android.coresdk.message.search.filter.IMessageSoughtFilter;
import com.nd.android.coresdk.message.search.interfaces.IMessageSeekBuilder;
import com.nd.android.coresdk.message.search.interfaces.ISoughtResult;
import com.nd.sdp.android.proxylayer.ProxyException;

import rx.Observable;
import rx.Subscriber;

public class MessageSeekBuilder implements IMessageSeekBuilder {
    private BaseSearchRequester requester = new BaseSearchRequester();

    @Override
    public IMessageSeekBuilder inConversation(String conversationId) {
        // Both scope methods must reassign the field because the requester returns a new object
        // and the old one is dropped.
        requester = requester.inConversation(conversationId);
        return this;
    }

    @Override
    public IMessageSeekBuilder fromServer() {
        requester = requester.fromServer();
        return this;
    }

    @Override
    public IMessageSeekBuilder before(long time) {
        requester.before(time);
        return this;
    }

    @Override
    public IMessageSeekBuilder limit(int count) {
        requester.limit(count);
        return this;
    }

    @Override
    public IMessageSeekBuilder offset(long offset) {
        requester.offset(offset);
        return this;
    }

    @Override
    public IMessageSeekBuilder filter(IMessageSoughtFilter filter) {
        requester.filter(filter);
        return this;
    }

    @Override
    public Observable<ISoughtResult> search(final String key) {
        // The search runs synchronously inside call on every subscription, on the subscribing
        // thread. It reads the requester field at that moment, so builder calls made later affect
        // later subscriptions.
        return Observable.create(new Observable.OnSubscribe<ISoughtResult>() {
            @Override
            public void call(Subscriber<? super ISoughtResult> subscriber) {
                try {
                    subscriber.onNext(requester.doSearch(key));
                    subscriber.onCompleted();
                } catch (ProxyException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }
}
