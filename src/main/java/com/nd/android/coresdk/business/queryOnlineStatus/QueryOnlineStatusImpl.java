/*
 * Asks the core query service whether one user is online and returns that user's answer from the
 * shared result stream.
 */
package com.nd.android.coresdk.business.queryOnlineStatus;

import com.nd.sdp.im.imcore.IMCore;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class QueryOnlineStatusImpl implements QueryOnlineStatus {
    public QueryOnlineStatusImpl(){

    }
    @Override
    public Observable<UserOnlineInfo> getQueryOnlineStatusObservable(final String userId) {
        // Each subscription sends a fresh query, then emits a single null only to move flatMap
        // onto the shared subject.
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                ArrayList<String> userIds = new ArrayList<String>(); //要查看是否在线的 用户 userId
                userIds.add(userId);
                IMCore.instance.getQueryService().getUserOnlineInfo(userIds);
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        }).flatMap(new Func1<Void, Observable<UserOnlineInfo>>() {
            @Override
            public Observable<UserOnlineInfo> call(Void aVoid) {
                return QueryOnLineStatusPublishSubject.INSTANCE.getQueryObservable();
            }
        }).takeFirst(new Func1<UserOnlineInfo, Boolean>() {
            @Override
            public Boolean call(UserOnlineInfo userOnlineInfo) {
                return userOnlineInfo != null && userOnlineInfo.uid != null && userOnlineInfo.uid.equals(userId);
            }
        });
    }
}
