/*
 * Runs requests on the network scheduler, skips a request equal to one already in flight, and
 * hands each response to the subclass's doOnNext. When the network is down and caching is on,
 * requests are queued, and a single status subscription resends them when the connection status
 * becomes 3 or 1. clear drops the in-flight markers, the queue and all subscriptions.
 */
package com.nd.android.coresdk.common;

import com.nd.android.coresdk.common.singleInstanceInterface.Clearable;
import com.nd.android.coresdk.message.MessageDispatcher;
import com.nd.sdp.im.common.executor.ImComExecutor;
import com.nd.sdp.im.common.utils.network.NetworkUtils;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public abstract class SimpleRequester<REQUEST_DATA, RESPONSE_DATA> implements Clearable {

    protected final String TAG = getClass().getSimpleName();

    /**
     * Requests in flight. The set also serves as the lock for every change to both sets.
     * ConcurrentSkipListSet orders its elements, so REQUEST_DATA must be Comparable or add throws
     * ClassCastException, and equality means compareTo returns 0.
     */
    private final ConcurrentSkipListSet<REQUEST_DATA> mRequestingUri = new ConcurrentSkipListSet<>();

    /**
     * Requests held while offline, without duplicates.
     */
    private final ConcurrentSkipListSet<REQUEST_DATA> mUnSendRequest = new ConcurrentSkipListSet<>();

    /**
     * Subclasses set this to true to queue offline requests. With false, offline requests are
     * dropped.
     */
    protected boolean mIsNeedCacheUnSendRequest = false;

    /**
     * Maps each subscriber to itself, so removeSubscription can find it and take it out of the
     * composite.
     */
    private final Map<Subscriber, Subscription> mSubscriptionMap = new ConcurrentHashMap<>();

    /**
     * Holds every live subscription, including the status one, so clear can unsubscribe them all
     * at once.
     */
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();

    private Subscription mStatusSubscription;

    /**
     * Hook: returning true drops the request silently.
     */
    protected boolean filterRequest(REQUEST_DATA request) {
        return false;
    }

    public void doRequest(REQUEST_DATA request) {
        if (request == null) {
            return;
        }

        if (filterRequest(request)) {
            return;
        }

        // The check and the add happen under one lock, so two calls with equal requests cannot
        // both start.
        synchronized (mRequestingUri) {
            if (mRequestingUri.contains(request)) {
                return;
            }
            if (!NetworkUtils.isNetworkAvaiable(IMSDKGlobalVariable.getContext())) {
                // One status subscription is shared by all queued requests and kept until clear().
                // Resending empties the queue, so extra triggers find nothing to send.
                if (mIsNeedCacheUnSendRequest && !mUnSendRequest.contains(request)) {
                    mUnSendRequest.add(request);
                    if (mStatusSubscription == null || mStatusSubscription.isUnsubscribed()) {
                        mStatusSubscription = MessageDispatcher.instance.getIMConnectionStatus().asObservable()
                                .subscribeOn(ImComExecutor.getInstance().getNetScheduler())
                                .subscribe(new Action1<Integer>() {
                                    @Override
                                    public void call(Integer integer) {
                                        // resend cached requests once the connection status becomes 3 or 1
                                        if (integer.intValue() == 3 || integer.intValue() == 1) {
                                            sendUnSendRequest();
                                        }
                                    }
                                });
                        mSubscriptions.add(mStatusSubscription);
                    }
                }
                return;
            }
            // The marker is set before subscribing. It is removed after request returns and again
            // on completion or error.
            mRequestingUri.add(request);
        }

        SimpleSubscriber simpleSubscriber = new SimpleSubscriber(request);
        mSubscriptionMap.put(simpleSubscriber, simpleSubscriber);
        mSubscriptions.add(simpleSubscriber);
        // request and doOnNext both run on the network scheduler's thread.
        getRequestObservable(request)
                .subscribeOn(ImComExecutor.getInstance().getNetScheduler())
                .subscribe(simpleSubscriber);
    }

    /**
     * Runs synchronously, and its result is passed to doOnNext even when it is null.
     */
    abstract protected RESPONSE_DATA request(REQUEST_DATA request);

    abstract protected void doOnNext(RESPONSE_DATA response);

    private Observable<RESPONSE_DATA> getRequestObservable(final REQUEST_DATA request) {
        return Observable.create(new Observable.OnSubscribe<RESPONSE_DATA>() {
            @Override
            public void call(Subscriber<? super RESPONSE_DATA> subscriber) {
                Logger.d(TAG, "start request:" + request);
                RESPONSE_DATA response = request(request);
                // The marker is removed before onNext, so doOnNext can issue the same request
                // again without it being skipped as in flight.
                removeCurrent(request);
                subscriber.onNext(response);
                subscriber.onCompleted();
            }
        });
    }

    private void removeCurrent(REQUEST_DATA request) {
        synchronized (mRequestingUri) {
            mRequestingUri.remove(request);
        }
    }

    /**
     * Copies and empties the queue under the lock, then resends outside it. A request still
     * offline is queued again by doRequest.
     */
    private void sendUnSendRequest() {
        if (!mUnSendRequest.isEmpty()) {
            ArrayList<REQUEST_DATA> unSendList = new ArrayList<>();
            synchronized (mRequestingUri) {
                unSendList.addAll(mUnSendRequest);
                mUnSendRequest.clear();
            }
            for (REQUEST_DATA request : unSendList) {
                doRequest(request);
            }
        }

    }

    @Override
    public void clear() {
        Logger.d(TAG, "clear");
        // Unsubscribing all subscriptions also ends mStatusSubscription. Its isUnsubscribed then
        // returns true, so the next offline request opens a new status subscription.
        mRequestingUri.clear();
        mUnSendRequest.clear();
        mSubscriptionMap.clear();
        mSubscriptions.clear();
    }

    private class SimpleSubscriber extends Subscriber<RESPONSE_DATA> {

        private REQUEST_DATA request;

        SimpleSubscriber(REQUEST_DATA request) {
            this.request = request;
        }

        /**
         * Both completion and error remove the marker and the subscription, so an equal request
         * can run again.
         */
        @Override
        public void onCompleted() {
            removeSubscription(this);
            removeCurrent(request);
        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
            removeSubscription(this);
            removeCurrent(request);
        }

        @Override
        public void onNext(RESPONSE_DATA response) {
            Logger.d(TAG, "do on next:" + response);
            doOnNext(response);
        }
    }

    /**
     * A subscriber that was already removed, for example by clear, is ignored.
     */
    private void removeSubscription(Subscriber subscription) {
        Logger.d(TAG, "removeSubscription");
        Subscription value = mSubscriptionMap.get(subscription);
        if (value != null) {
            mSubscriptionMap.remove(subscription);
            mSubscriptions.remove(value);
        }
    }
}
