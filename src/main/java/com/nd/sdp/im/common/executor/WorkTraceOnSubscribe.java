/*
 * Rx OnSubscribe base class that opens a timeout trace, named after the concrete subclass, before
 * running doCall. If the subscription runs on one of the ImComExecutor pools and takes too long,
 * it gets reported.
 */
package com.nd.sdp.im.common.executor;

import rx.Observable;
import rx.Subscriber;

public abstract class WorkTraceOnSubscribe<T> implements Observable.OnSubscribe<T>{

    private String mTimeOutUploadInfo;

    public WorkTraceOnSubscribe(String timeOutUploadInfo) {
        mTimeOutUploadInfo = timeOutUploadInfo;
    }

    /**
     * Leaves the upload info null. The trace is still recorded, because only the name is checked
     * for emptiness.
     */
    public WorkTraceOnSubscribe() {
    }

    @Override
    public void call(Subscriber<? super T> subscriber) {
        // getClass().getName() is the runtime subclass name and is never empty, so the trace
        // always opens.
        WorkTraceManager.getInstance().startCheckWorkTimeOut(getClass().getName(), mTimeOutUploadInfo);
        doCall(subscriber);
    }

    public abstract void doCall(Subscriber<? super T> subscriber);

}
