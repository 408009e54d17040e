/*
 * Gathers read-cursor queries for conversation partners and sends them in batches. Each query is
 * moved onto the main thread and pushed into a shared subject. The subject's stream collects items
 * for 500 ms on the io scheduler, drops a batch equal to the one before it, and passes each batch
 * to the query service in chunks of at most 200. If no batch passes for 6 seconds the stream ends,
 * and the next query builds a new subject and subscription.
 */
package com.nd.android.coresdk.transportLayer.request;

import android.os.Looper;

import com.nd.android.coresdk.common.tools.ArrayUtils;
import com.nd.android.coresdk.common.tools.ChatLog;
import com.nd.sdp.im.imcore.IMCore;
import com.nd.sdp.im.transportlayer.aidl.instream.PartnerInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class QueryPartnerReadCursorHelp {
    private static PublishSubject<PartnerInfo> batchSubject;
    private static Subscription subscription;

    /**
     * Only called on the main thread, so the two static fields are created and read from one
     * thread; a finished or timed-out subscription is replaced before the item is pushed.
     */
    private static void enqueueCursorQuery(PartnerInfo partnerInfo) {
        if (subscription == null || subscription.isUnsubscribed()) {
            batchSubject = PublishSubject.create();
            subscription = createBatchSubscription(batchSubject);
        }
        batchSubject.onNext(partnerInfo);
    }

    public static void queryReadCursor(String cid, String pid) {
        final PartnerInfo partnerInfo = new PartnerInfo(cid, pid);

        // Off the main thread, the item is posted to the main looper instead of being pushed
        // directly.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            enqueueCursorQuery(partnerInfo);
        } else {
            Observable.just(partnerInfo)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<PartnerInfo>() {
                        @Override
                        public void call(PartnerInfo partnerInfo) {
                            enqueueCursorQuery(partnerInfo);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });
        }
    }

    private static Subscription createBatchSubscription(PublishSubject<PartnerInfo> subject) {
        return subject
                .buffer(500, TimeUnit.MILLISECONDS, Schedulers.io())//缓存500毫秒内的PartnerInfo后批量处理
                .distinctUntilChanged()
                .timeout(6000, TimeUnit.MILLISECONDS)
                .subscribe(new Subscriber<List<PartnerInfo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        //超时1次后，不再重试
                        if (throwable instanceof TimeoutException) {
                            return;
                        }
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onNext(List<PartnerInfo> partnerInfos) {
                        ChatLog.d("QueryPartnerReadCursor", "onNext: " + partnerInfos.size());
                        queryReadCursorBatch(partnerInfos);
                    }
                });
    }

    public static void queryReadCursorBatch(List<PartnerInfo> partnerInfos) {
        // A null or empty list sends nothing.
        if (ArrayUtils.isEmpty(partnerInfos)) {
            return;
        }

        queryInChunks(partnerInfos);
    }

    /**
     * 每批最多查询200条
     */
    private static void queryInChunks(List<PartnerInfo> partnerInfos) {
        // Sends the first 200 and recurses on a copy of the rest; for 450 items this makes calls
        // of 200, 200 and 50.
        if (partnerInfos.size() > 200) {
            List<PartnerInfo> subChildInfos = new ArrayList<>();
            List<PartnerInfo> remainInfos = new ArrayList<>();
            subChildInfos.addAll(partnerInfos.subList(0, 200));
            IMCore.instance.getQueryService().getPartnerReadCursorBatch(subChildInfos);
            remainInfos.addAll(partnerInfos.subList(200, partnerInfos.size()));
            queryInChunks(remainInfos);
        } else {
            IMCore.instance.getQueryService().getPartnerReadCursorBatch(partnerInfos);
        }
    }
}
