/*
 * Fills in missed messages by comparing local inbox rows with the highest inbox id the server
 * reports, then requests read cursors. setLoginTime and setStartInboxId may arrive in either
 * order, and a zip of two subjects starts a run only after both have been seen. A run turns gaps
 * between local inbox ids into paged requests on a CompleteRequestProducerConsumer.
 * continueCompleteMessages is called as requests finish and decides whether to page further or
 * stop. notifyCompleteFinished waits until consumer 3 drains, then onCompleteFinished marks the
 * run done and tears the subjects down for the next login. The highest inbox id fully completed is
 * kept in shared preferences, so a later login reporting the same id skips the work.
 */
package com.nd.android.coresdk.message.messageComplete;

import com.nd.android.coresdk.common.Instance;
import com.nd.android.coresdk.common.tools.IMSharedPreferenceUtils;
import com.nd.android.coresdk.common.tools.ServiceLoaderUtils;
import com.nd.android.coresdk.conversation.ConversationManager;
import com.nd.android.coresdk.conversation.db.ConversationDbOperator;
import com.nd.android.coresdk.message.IMSDKMessageUtils;
import com.nd.android.coresdk.message.MessageDispatcher;
import com.nd.android.coresdk.message.consumer.LastEmptyPackage;
import com.nd.android.coresdk.message.consumer.MessageProcessorFactory;
import com.nd.android.coresdk.message.consumer.MessageProducerConsumer;
import com.nd.android.coresdk.message.messageComplete.request.CompleteRequest;
import com.nd.android.coresdk.message.messageComplete.request.CompleteRequestProducerConsumer;
import com.nd.android.coresdk.message.pool.UnknownMessagePool;
import com.nd.sdp.im.common.executor.ImComExecutor;
import com.nd.sdp.im.common.utils.rx.RxJavaUtils;
import com.nd.sdp.im.imcore.IMCore;
import com.nd.sdp.im.imcore.services.CoreQueryService;
import com.nd.sdp.im.transportlayer.Utils.TransportLogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func2;
import rx.subjects.BehaviorSubject;

/**
 * 消息补全流程：设置登录时间 ——》 请求信箱id  ——》补全信箱项对应的消息——》最终通知会话获取离线阅读游标，补全流程结束
 */
public enum MessageCompleteManager {
    INSTANCE;
    // 最大补全时间
    public static long MAX_COMPLETE_DURATION = 15552000L; // 180 day
    // 最小补全时间
    public static long MIN_COMPLETE_DURATION = 172800L; // 48 hours
    /**
     * Preference key for the look-back window in seconds. When the key is absent, the window is
     * MIN_COMPLETE_DURATION (48 hours).
     */
    public final static String KEY_COMPLETE_DURATION = "COMPLETE_DURATION";
    /**
     * Preference key for the startInboxId of the last run that finished cleanly. A run whose
     * server max equals it sends no requests.
     */
    public final static String KEY_LAST_MAX_INBOX_ID = "maxInboxIdLastTime";
    /**
     * Starts true so finish calls made before any run are ignored. beginComplete and
     * startCompleteMessages clear it, and onCompleteFinished or onDisconnect set it again.
     */
    private volatile boolean completeFinished = true;
    private long startTimeMillis;
    private long loginTime;
    private long completeDuration;
    private long startInboxId;
    /**
     * Start id for the next 100-id page that continueCompleteMessages requests on demand. A value
     * of 0 or below means no further paging.
     */
    private long pendingInboxId = 0;
    private long lastMaxInboxId;
    /**
     * Set by notifyFailed. A failed run still finishes but does not advance the stored max inbox
     * id.
     */
    private volatile boolean failed;

    private CompleteRequestProducerConsumer requestProducerConsumer;
    private Subscription missedMessageSubscription;
    private Subscription allConsumedSubscription;

    /**
     * Re-created by initSubscription and nulled by onCompleteFinished, always while holding lock.
     */
    private BehaviorSubject<Long> inboxIdSubject;
    private BehaviorSubject<Void> loginSubject;

    private Subscription initSubscription;
    private StringBuffer trace = new StringBuffer();
    /**
     * Guards the zip subscription and its two subjects, which setLoginTime, setStartInboxId and
     * onCompleteFinished all replace or emit on.
     */
    private final Object lock = new Object();
    private List<MessageCompleteListener> listeners = new ArrayList<>();
    
    //get read cursor count
    public final static int MAX_GET_READ_CURSOR_COUNT = 150;
    //无本地信箱项时的初始请求数
    public final static int MAX_REQUEST_COUNT = 3;

    /**
     * Collects, once when the enum constant is created, every MessageCompleteListener
     * implementation the service loader finds.
     */
    MessageCompleteManager() {
        listeners.addAll(ServiceLoaderUtils.getFromServiceLoader(MessageCompleteListener.class));
    }

    public void setLoginTime(long loginTime) {
        TransportLogUtils.UploadLogI("MessageCompleteManager","setLoginTime:"+loginTime);
        if(loginTime <= 0){
            return;
        }

        // Runs before the lock, so the dispatcher gets status 3 and notifyCompleteFinished stops
        // returning early as soon as a valid login time arrives.
        beginComplete();
        synchronized (lock){
            // Subjects are created lazily because onCompleteFinished discards them after every
            // run.
            if(initSubscription == null){
                initSubscription();
            }
            this.loginTime = loginTime;
            // Pairs with the next inbox id emitted by setStartInboxId. The zip starts a run only
            // once both sides have a value.
            loginSubject.onNext(null);
        }
    }

    public void setStartInboxId(long inboxId){
        TransportLogUtils.UploadLogI("MessageCompleteManager","setStartInboxId: "+inboxId);
        synchronized (lock){
            if(initSubscription == null){
                initSubscription();
            }
            this.startInboxId = inboxId;
            initTrace();
            appendTrace(",setStartInboxId:" + inboxId);
            // Start point for the elapsed time that is logged when the consumer drains.
            startTimeMillis = System.currentTimeMillis();
            inboxIdSubject.onNext(inboxId);
        }
    }
    
    /**
     * Starts a new trace text. If the previous run's trace was never saved, it is wrapped in
     * brackets inside the new one so it is kept. A zero loginTime means the inbox id arrived
     * before the login time.
     */
    private void initTrace(){
    	if(loginTime == 0){
    		trace = new StringBuffer("init complete on " + System.currentTimeMillis()+",set start inbox id before set login time.");
    		return;
    	}
    	
    	// loginTime is multiplied by 1000 for Date, so it is held in seconds, the same unit as the
    	// duration constants.
    	Date date = new Date(loginTime*1000);
    	if(trace.length() > 0){
    		String lastTrace = trace.toString();
    		trace = new StringBuffer("init complete on " + date.toLocaleString()+ ".last trace not finished 【").append(lastTrace).append("】"); 
    	}else{
    		trace = new StringBuffer("init complete on " + date.toLocaleString()+ ".");
    	}
    }

    private void initSubscription(){
        // Drops any previous zip before replacing the subjects, so an old subscriber cannot start
        // a second run.
        if(initSubscription != null && !initSubscription.isUnsubscribed()){
            initSubscription.unsubscribe();
        }
        TransportLogUtils.UploadLogI("MessageCompleteManager","initSubscription");
        loginSubject = BehaviorSubject.create();
        inboxIdSubject = BehaviorSubject.create();
        // zip pairs emissions by position, the first inbox id with the first login signal, the
        // second with the second, and passes the inbox id on.
        initSubscription = Observable.zip(inboxIdSubject, loginSubject, new Func2<Long, Void, Long>() {
            @Override
            public Long call(Long aLong, Void aVoid) {
                TransportLogUtils.UploadLogI("MessageCompleteManager","observable start:"+aLong);
                return aLong;
            }
        }).subscribeOn(ImComExecutor.getInstance().getIoScheduler())
            .subscribe(new Subscriber<Long>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    appendTrace(e.getMessage());
                    saveTrace();
                }

                @Override
                public void onNext(Long incomingTime) {
                    // The Long here is the inbox id passed through the zip, not a time.
                    startCompleteMessages(incomingTime);
                    onCompleted();
                }
            });

    }

    private void startCompleteMessages(long incomingTime){
        // Reset for each run, so a failure in an earlier run does not block saving the max id this
        // time.
        completeFinished = false;
        failed = false;
        TransportLogUtils.UploadLogI("MessageCompleteManager", "pending startCompleteMessages:" + incomingTime);
        // An inbox id below 1 means the server has no inbox entries, so the run finishes at once.
        if (incomingTime < 1) {
            appendTrace(",no need complete");
            notifyCompleteFinished();
            return;
        }
        completeDuration = IMSharedPreferenceUtils.getLong(KEY_COMPLETE_DURATION, MIN_COMPLETE_DURATION);
        // Example: a stored value of 5000 with a server value of 5000 means nothing newer exists,
        // so no request is sent.
        lastMaxInboxId = IMSharedPreferenceUtils.getLong(KEY_LAST_MAX_INBOX_ID);

        if (lastMaxInboxId == incomingTime) {
            String traceInfo = "local max inboxId is " + lastMaxInboxId + ", all messages are completed";
            TransportLogUtils.UploadLogI("MessageCompleteManager", traceInfo);
            appendTrace("," + traceInfo);
            notifyCompleteFinished();
            return;
        }

        startCompleteRequests(incomingTime, completeDuration);
    }

    private void startCompleteRequests(long incomingTime, long completeDuration){
        long duration = completeDuration;
        // Example: loginTime 1,000,000 with the 48-hour default of 172,800 gives expiredTime
        // 827,200. Rows at or after that time bound the scan from above, and the highest-id row
        // older than it is its floor.
        long expiredTime = loginTime - duration;
        List<InboxItem> itemsAfter = InboxDbOperator.getItemsAfter(expiredTime, incomingTime);
        InboxItem itemBefore = InboxDbOperator.getItemBefore(expiredTime);

        List<CompleteRequest> requests = buildCompleteRequests(incomingTime, itemsAfter, itemBefore);

        // No gaps, so the run ends here without creating a request queue.
        if (requests.isEmpty()) {
            missedMessageSubscription = null;
            appendTrace(",no missed message");
            notifyCompleteFinished();
        } else {
            // A fresh producer-consumer is made for each run. continueCompleteMessages and
            // notifyCompleteFinished read this field to follow the run.
            requestProducerConsumer = new CompleteRequestProducerConsumer();
            for (CompleteRequest request : requests) {
                requestProducerConsumer.put(request);
            }
        }
    }

    /**
     * 根据本地信箱项之间的空缺生成补全请求，每个请求最多100个ID
     * @param incomingTime 信箱列表中最大ID
     * @param items
     * @param itemBefore
     * @return list<CompleteRequest>
     */
    private List<CompleteRequest> buildCompleteRequests(long incomingTime,
                                                        List<InboxItem> items,
                                                        InboxItem itemBefore){
        List<CompleteRequest> result = new ArrayList<>();
        pendingInboxId = 0;
        // With no local rows in the window, the newest 300 ids are requested in three pages and
        // the rest is paged lazily. Example: incomingTime 1000 gives (1000,100), (900,100),
        // (800,100) and pendingInboxId 700.
        if (items.isEmpty()) {
            for (int i = 0; i < MAX_REQUEST_COUNT; i++) {
                result.add(new CompleteRequest(incomingTime - i * 100, 100));
            }
            pendingInboxId = incomingTime - MAX_REQUEST_COUNT * 100;
        } else {
            //向下补全： 从第一个id开始
            long previousInboxId = incomingTime + 1;
            // Items arrive highest id first, and previousInboxId starts one above incomingTime so
            // a missing top id counts as a gap. Example: incomingTime 1000 with items 995 and 700
            // yields (1000,5), then (994,100), (894,100) and (794,94).
            for (InboxItem item : items) {
                long id = item.getInboxId();
                if (previousInboxId - id > 1) {
                    long start = previousInboxId - 1;
                    long end = id;
                    int gap = (int) (start - end);
                    // Splits a gap into 100-id pages from the top down. The remainder, from 1 to
                    // 100 ids, goes in the last page.
                    while (gap > 100) {
                        result.add(new CompleteRequest(start, 100));
                        start -= 100;
                        gap -= 100;
                    }
                    result.add(new CompleteRequest(start, gap));
                }
                previousInboxId = id;
            }

            // With no older row to stop at, one more page is requested below the lowest local id
            // and the rest is left to paging through pendingInboxId. Example: a lowest id of 700
            // gives (699,100) and pendingInboxId 599.
            if (itemBefore == null) {
                previousInboxId -= 1;
                if(previousInboxId > 1) {
                    CompleteRequest request = new CompleteRequest(previousInboxId, 100);
                    pendingInboxId = previousInboxId - 100;
                    result.add(request);
                }
            } else {
                // An older row bounds the scan, so the gap down to it is requested in full with no
                // lazy paging. Example: a lowest id of 700 and an older row of 650 give gap 50 and
                // one request (700,50).
                long gap = previousInboxId - itemBefore.getInboxId();
                if (gap > 1) {
                    while (gap > 100) {
                        result.add(new CompleteRequest(previousInboxId, 100));
                        previousInboxId -= 100;
                        gap -= 100;
                    }
                    result.add(new CompleteRequest(previousInboxId, (int) gap));
                }
            }
        }
        return result;
    }

    /**
     * True once the time is at least completeDuration before loginTime. Example: loginTime
     * 1,000,000, a window of 172,800 and a time of 827,200 give 172,800, so it counts as expired.
     */
    private boolean isTimeExpired(long time){
        long duration = loginTime - time;
        TransportLogUtils.UploadLogI("MessageCompleteManager","timePassed:"+duration);
        return duration >= completeDuration;
    }

    /**
     * Receives the lowest inbox id and time a finished request reached. The branches are tested in
     * order and the first match decides: server error, stored max reached, outside the window,
     * next lazy page, or queue drained.
     */
    public void continueCompleteMessages(long lastInboxId, long lastTime){
        TransportLogUtils.UploadLogI("MessageCompleteManager", "pending continueCompleteMessages:" + lastInboxId
                + ",time:" + lastTime);
        appendTrace(",complete messages request finished,last ="+lastInboxId+" time = "+ lastTime);
        CompleteRequestProducerConsumer consumer = requestProducerConsumer;
        if(consumer == null){
            TransportLogUtils.UploadLogI("MessageCompleteManager", "continueCompleteMessages: stop by mRequestProducerConsumer is null");
            return;
        }
        // reduceRequest runs before every branch, including the ones that finish the run.
        consumer.reduceRequest();
        // Long.MAX_VALUE marks a null list from the server, per the log text. It must be tested
        // first because it would otherwise pass the comparisons below.
        if(lastInboxId == Long.MAX_VALUE){
            TransportLogUtils.UploadLogI("MessageCompleteManager", "continueCompleteMessages: "
                    + "get inbox messages error,im server response a null list,complete finished");
            appendTrace("," + "get inbox messages error,im server response a null list,complete finished");
            notifyCompleteFinished();
        }else if(lastInboxId <= lastMaxInboxId){
            String traceInfo = "local max inboxId is " + lastMaxInboxId + ", all messages are completed";
            TransportLogUtils.UploadLogI("MessageCompleteManager", "continueCompleteMessages: " + traceInfo);
            appendTrace("," + traceInfo);
            notifyCompleteFinished();
        }else if(isTimeExpired(IMSDKMessageUtils.translateMsgTime(lastTime))){
            appendTrace("," + "time expired");
            TransportLogUtils.UploadLogI("MessageCompleteManager","continueCompleteMessages: "+"time expired");
            // Before finishing, the lowest id reached is handed to the request queue as its
            // minimum.
            requestProducerConsumer.setMinInboxId(lastInboxId);
            notifyCompleteFinished();
        }else if(pendingInboxId > 0){
            CompleteRequest request = new CompleteRequest(pendingInboxId, 100);
            TransportLogUtils.UploadLogI("MessageCompleteManager", "continueCompleteMessages: " + request);
            pendingInboxId -= 100;
            CompleteRequestProducerConsumer producerConsumer = requestProducerConsumer;
            if(producerConsumer != null){
                producerConsumer.put(request);
            }
        }else if(requestProducerConsumer.isEmpty()){
            TransportLogUtils.UploadLogI("MessageCompleteManager", "notify finish by empty request ");
            notifyCompleteFinished();
        }
    }

    public boolean isCompleteFinished() {
        return completeFinished;
    }

    /**
     * Status 3 goes to the dispatcher when a run begins, and onCompleteFinished later sends status
     * 1.
     */
    private void beginComplete() {
        completeFinished = false;
        MessageDispatcher.instance.onIMConnectionStatusChanged(3);
    }

    /**
     * Queues a LastEmptyPackage on consumer 3. If the put returns false, the run is finished right
     * away.
     */
    private void putFinishPackage() {
        boolean result = MessageProcessorFactory.getInstance().getConsumer(3).put(new LastEmptyPackage("onCompleteMessagesReceived"));
        if (!result) {
            TransportLogUtils.UploadLogI("MessageCompleteManager","putRequestFinishPackage false");
            onCompleteFinished();
        }
    }

    /**
     * Synchronized and guarded by completeFinished, so repeated calls from the paths above return
     * early. It ends the run either at once, when there is no request queue, or after consumer 3
     * reports everything consumed.
     */
    public synchronized void notifyCompleteFinished() {
        TransportLogUtils.UploadLogI("MessageCompleteManager",
                "notifyCompleteFinished thread:" + Thread.currentThread().getId());

        if (isCompleteFinished()) {
            TransportLogUtils.UploadLogI("MessageCompleteManager", "notifyCompleteFinished aleady finish");
            return;
        }
        if (requestProducerConsumer == null) {
            TransportLogUtils.UploadLogI("MessageCompleteManager", "notifyCompleteFinished mRequestProducerConsumer == null onCompleteFinished");
            onCompleteFinished();
            return;
        }
        if (requestProducerConsumer.isEmpty()) {
            TransportLogUtils.UploadLogI("MessageCompleteManager", "notifyCompleteFinished (mRequestProducerConsumer.isEmpty() putRequestFinishPackage");
            putFinishPackage();
        }

        final MessageProducerConsumer consumer = MessageProcessorFactory.getInstance().getConsumer(3);

        // Only one all-consumed subscription is live at a time. A second call while it is live
        // only logs.
        if (!RxJavaUtils.isSubscribed(allConsumedSubscription)) {
            TransportLogUtils.UploadLogI("MessageCompleteManager", "notifyCompleteFinished: consumer.getAllConsumedObservable");
            // The 3-minute timeout arrives as onError, which still finishes the run, so a consumer
            // that never reports cannot keep it open.
            allConsumedSubscription = consumer.getAllConsumedObservable()
                    .timeout(3,  TimeUnit.MINUTES)
                    .subscribe(new Subscriber<Boolean>() {
                        @Override public void onCompleted() {

                        }

                        @Override public void onError(Throwable e) {
                            e.printStackTrace();
                            TransportLogUtils.UploadLogI("MessageCompleteManager",
                                    "notifyCompleteFinished: onError class:" +
                                            e.getClass().getSimpleName() +
                                            " error:" + e.getMessage());
                            onCompleteFinished();
                        }

                        @Override public void onNext(Boolean received) {
                            TransportLogUtils.UploadLogI("MessageCompleteManager", "notifyCompleteFinished: received = " + received);
                            // A false value is ignored, and the subscription keeps waiting for a
                            // true one or the timeout.
                            if(!received){
                                return;
                            }

                            long used = System.currentTimeMillis() - startTimeMillis;
                            // The run is marked finished before the read-cursor requests and the
                            // stored-max update below.
                            onCompleteFinished();
                            int unknownMessageCount = UnknownMessagePool.getInstance().getUnknownMessageCount();
                            if(requestProducerConsumer != null){
                                requestProducerConsumer.destroy();
                                TransportLogUtils.UploadLogI("MessageCompleteManager",
                                        "notifyCompleteFinished: total used:" + used
                                                + ",consumer.isEmpty():" + consumer.isEmpty()
                                                + ",unknownMessageCount:" + unknownMessageCount);
                            }

                            // Read cursors are fetched only when consumer 3 is drained and no
                            // message is held as unknown. With no stored max every conversation is
                            // queried, otherwise only those with unread messages.
                            if (consumer.isEmpty() && unknownMessageCount <= 0) {
                                List<String> conversationIds;
                                if(lastMaxInboxId == 0){
                                    // 没有上次的最大信箱ID时，获取所有会话的离线阅读游标
                                    conversationIds =  ConversationDbOperator.getAllConversationId();
                                }else{
                                    conversationIds = ConversationDbOperator.getAllConversationWithUnreadMessage();
                                }
                                if(!conversationIds.isEmpty()){
                                    requestReadCursors(conversationIds);
                                }
                            }
                            // The stored max advances only if it grows, no message is unknown and
                            // no request failed. The next login that reports the same server max
                            // then skips completion.
                            if(lastMaxInboxId < startInboxId && unknownMessageCount <= 0 && !failed){
                                TransportLogUtils.UploadLogI("MessageCompleteManager",
                                        "notifyCompleteFinished: saveMaxInboxIdThisTime: "
                                                + startInboxId + ",last time:" + lastMaxInboxId);
                                IMSharedPreferenceUtils.saveLong(KEY_LAST_MAX_INBOX_ID, startInboxId);
                                lastMaxInboxId = startInboxId;
                            }
                        }
                    });
        } else {
            TransportLogUtils.UploadLogI("MessageCompleteManager", "notifyCompleteFinished: "
                    + "RxJavaUtils.isSubscribed(mAllConsumedSubscription)");
        }
    }

    /**
     * Records the failure and calls reduceRequest as a finished request would. The run continues
     * and ends through the usual paths.
     */
    public void notifyFailed(){
        failed = true;
        CompleteRequestProducerConsumer producerConsumer = requestProducerConsumer;
        if(producerConsumer != null){
            producerConsumer.reduceRequest();
        }
    }

    /**
     * The single transition to finished, also synchronized on this enum constant. Later calls only
     * log until a new run clears the flag.
     */
    private synchronized void onCompleteFinished() {
        TransportLogUtils.UploadLogI("MessageCompleteManager","onCompleteFinished");
        if (!isCompleteFinished()) {
            TransportLogUtils.UploadLogI("MessageCompleteManager","onCompleteFinished set finished");
            completeFinished = true;
            if(loginTime > 0){
                // Prunes inbox rows timed more than 180 days before login, the same span as
                // MAX_COMPLETE_DURATION.
                InboxDbOperator.deleteInboxBefore(loginTime - 15552000L);
            }
            MessageDispatcher.instance.onIMConnectionStatusChanged(1);
            Instance.get(ConversationManager.class).getPartnerReadCursorBatch();
            appendTrace(",notifyCompleteFinished");

            // Completing the subjects and nulling them forces setLoginTime and setStartInboxId to
            // build a new zip for the next login.
            synchronized (lock){
                if(RxJavaUtils.isSubscribed(initSubscription)){
                    initSubscription.unsubscribe();
                    loginSubject.onCompleted();
                    inboxIdSubject.onCompleted();
                    initSubscription = null;
                    loginSubject = null;
                    inboxIdSubject = null;
                }
            }

            // Listeners run synchronously on the thread that finished the run.
            for (MessageCompleteListener listener:listeners){
                listener.onMessageCompleteFinish();
            }
            saveTrace();
        }else{
            TransportLogUtils.UploadLogI("MessageCompleteManager","onCompleteFinished is already finish");
        }
    }
    
    private void appendTrace(String traceInfo){
    	trace.append(traceInfo);
    }
    
    /**
     * Persists the accumulated trace and empties it, so initTrace sees an empty buffer and starts
     * fresh.
     */
    private void saveTrace(){
    	TraceDbOperator.saveTrace(trace.toString());
    	trace.setLength(0);
    }

    /**
     * Stops the request queue and both subscriptions and marks the run finished. It calls no
     * listeners, deletes no old rows and saves no trace, and the zip subjects stay in place.
     */
    public void onDisconnect() {
        TransportLogUtils.UploadLogI("MessageCompleteManager", "onDisconnect");
        final CompleteRequestProducerConsumer producerConsumer = requestProducerConsumer;
        if (producerConsumer != null) {
            producerConsumer.destroy();
        }
        RxJavaUtils.doUnsubscribe(allConsumedSubscription);
        RxJavaUtils.doUnsubscribe(missedMessageSubscription);
        completeFinished = true;
        TransportLogUtils.UploadLogI("MessageCompleteManager",
                "onDisconnect: doUnsubscribe");
    }
    
    /**
     * Sends conversation ids in batches of at most 150, recursing on the remainder. Example: 320
     * ids go out as 150, 150 and 20, each batch copied into a new list rather than passed as the
     * subList view.
     */
    private void requestReadCursors(List<String> tempConversationIds){
        ArrayList<String> conversationIds = new ArrayList<String>();
        CoreQueryService coreQueryService = IMCore.instance.getQueryService();
        //分批请求
        if(tempConversationIds.size() > MAX_GET_READ_CURSOR_COUNT){
        	conversationIds.addAll(tempConversationIds.subList(0, MAX_GET_READ_CURSOR_COUNT));
        	coreQueryService.getConvReadCursorBatch(conversationIds);
        	requestReadCursors(tempConversationIds.subList(MAX_GET_READ_CURSOR_COUNT, tempConversationIds.size()));
        }else{
        	conversationIds.addAll(tempConversationIds);
        	coreQueryService.getConvReadCursorBatch(conversationIds);
        }
    }
}
