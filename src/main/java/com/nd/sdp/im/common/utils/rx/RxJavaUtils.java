package com.nd.sdp.im.common.utils.rx;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

/**
 * RxJava helpers of the IM layer.
 */
public final class RxJavaUtils {
    private RxJavaUtils() {
    }

    /**
     * Subscribes with a subscriber that ignores the items and prints an error instead of letting
     * it reach the default error handler, which would throw.
     */
    public static <T> Subscription safeSubscribe(Observable<T> observable) {
        return observable.subscribe(new Subscriber<T>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(T t) {
            }
        });
    }

    /**
     * Unsubscribes a subscription that is still subscribed; null is ignored.
     */
    public static void doUnsubscribe(Subscription subscription) {
        if (isSubscribed(subscription)) {
            subscription.unsubscribe();
        }
    }

    public static boolean isSubscribed(Subscription subscription) {
        return subscription != null && !subscription.isUnsubscribed();
    }

    /**
     * Runs the action on the main thread, later when called from another thread.
     */
    public static void startActionOnMainThread(Action0 action) {
        AndroidSchedulers.mainThread().createWorker().schedule(action);
    }
}
