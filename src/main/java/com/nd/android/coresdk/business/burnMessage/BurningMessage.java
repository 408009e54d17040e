/*
 * Wraps one burn message with a countdown that ticks once per second from the message's default
 * remaining time and publishes each new value through a subject. startCountdown starts at most one
 * interval timer per start call and decrements the time under the object lock. At zero it deletes
 * the message from its conversation and cancels the timer. stopCountdown pauses the countdown,
 * resets it to the default and cancels the timer, so a later start begins again from the full
 * time.
 */
package com.nd.android.coresdk.business.burnMessage;

import com.nd.android.coresdk.common.Instance;
import com.nd.android.coresdk.conversation.ConversationManager;
import com.nd.android.coresdk.conversation.interfaces.IIMConversation;
import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.sdp.im.common.utils.rx.RxJavaUtils;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

class BurningMessage {
    private IMMessage message;
    private volatile int remainTime;

    BurningMessage(IMMessage message) {
        this.message = message;
        remainTime = message.getDefaultRemainTime();
    }

    Observable<Integer> getRemainTimeObservable(){
        // Observable.just captures remainTime when this method is called, so each subscriber gets
        // that value first and then every later tick from the subject.
        return Observable.merge(Observable.just(remainTime), remainTimeSubject.asObservable());
    }
    private transient Subscription timerSubscription;
    /**
     * Checked inside the lock on each tick, so a tick already running when stopCountdown resets
     * the time does not decrement the reset value.
     */
    private volatile boolean running = true;
    private transient PublishSubject<Integer> remainTimeSubject = PublishSubject.create();
    /**
     * Set by startCountdown and never cleared; BurnMessageImpl reads it as "the countdown has
     * begun".
     */
    private boolean read = false;

    void startCountdown() {
        running = true;
        read = true;
        // If the timer is still live, a second start only sets the flags and does not create
        // another interval.
        if (timerSubscription == null || timerSubscription.isUnsubscribed()) {
            timerSubscription = Observable.interval(1, TimeUnit.SECONDS).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    synchronized (BurningMessage.this) {
                        if (running) {
                            // For example, with a default of 10 the tenth tick publishes 0,
                            // deletes the message and cancels the timer.
                            remainTime--;
                            remainTimeSubject.onNext(remainTime);
                        }
                    }

                    // Read outside the lock; the <= 0 test also covers a default that was already
                    // zero or negative.
                    if (remainTime <= 0) {
                        IIMConversation conversation = Instance.get(ConversationManager.class).getConversation(message.getConversationId());
                        if (conversation != null) {
                            conversation.deleteMessage(message);
                        }
                        Logger.d("BurningMessage", "do unSubscribe on finish");
                        RxJavaUtils.doUnsubscribe(timerSubscription);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    throwable.printStackTrace();
                    Logger.d("BurningMessage", "do unSubscribe on error");
                    RxJavaUtils.doUnsubscribe(timerSubscription);
                }
            });
        }
    }

    void stopCountdown() {
        synchronized (this) {
            running = false;
            remainTime = message.getDefaultRemainTime();
        }
        Logger.d("BurningMessage", "do unSubscribe on stop");
        RxJavaUtils.doUnsubscribe(timerSubscription);
    }

    int getRemainTime() {

        return remainTime;
    }

    public IMMessage getMessage() {
        return message;
    }

    public boolean isRead() {
        return read;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {return true;}
        if (!(o instanceof BurningMessage)) {return false;}

        BurningMessage that = (BurningMessage) o;

        return message.equals(that.message);

    }

    @Override
    public int hashCode() {
        return message.hashCode();
    }
}
