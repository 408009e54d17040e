/*
 * Holds one process-wide PublishSubject that relays history query results to all current
 * subscribers; a result published while nobody is subscribed is lost.
 */
package com.nd.android.coresdk.business.cloudMessage;

import rx.Observable;
import rx.subjects.PublishSubject;

public enum  CloudMessagePublishSubject {
    INSTANCE;


    private final PublishSubject<CloudMessage.QueryHistoryResult> resultSubject = PublishSubject.create();

    public void onGetHistoryMessageResult(CloudMessage.QueryHistoryResult result){
        resultSubject.onNext(result);
    }

    public Observable<CloudMessage.QueryHistoryResult> getQueryObservable() {
        return resultSubject.asObservable();
    }
}
