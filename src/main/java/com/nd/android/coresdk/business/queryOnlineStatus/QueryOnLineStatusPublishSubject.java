/*
 * A single process-wide stream bridges online-status query callbacks into Rx: each IMOnlineInfo
 * result is copied into a UserOnlineInfo and published to every subscriber, whichever user it
 * concerns.
 */
package com.nd.android.coresdk.business.queryOnlineStatus;

import com.nd.sdp.im.transportlayer.aidl.outstream.IMOnlineInfo;

import rx.Observable;
import rx.subjects.PublishSubject;

public enum QueryOnLineStatusPublishSubject {
    INSTANCE;

    private final PublishSubject<UserOnlineInfo> subject;

    private QueryOnLineStatusPublishSubject() {
        subject  = PublishSubject.create();
    }

    public void onQueryOnlineStatusResult(IMOnlineInfo imOnlineInfo){
        // A null result is forwarded as null, so subscribers must filter it out.
        if(imOnlineInfo == null){
            subject.onNext(null);
            return;
        }

        UserOnlineInfo userOnlineInfo = new UserOnlineInfo();
        userOnlineInfo.isIOsPushing = imOnlineInfo.isIOsPushing;
        userOnlineInfo.platforms = imOnlineInfo.platforms;
        userOnlineInfo.uid = imOnlineInfo.uid;
        subject.onNext(userOnlineInfo);
    }

    public Observable<UserOnlineInfo> getQueryObservable(){
        return subject.asObservable();
    }
}
