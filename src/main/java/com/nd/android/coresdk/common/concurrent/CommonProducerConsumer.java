/*
 * Runs one background thread that takes elements from a blocking queue one at a time and passes
 * each to a consumer supplied by the caller, while producers call put from any thread. The worker
 * and the producers share the queue and a processing flag. Together they let isEmpty report when
 * nothing is queued or in flight, and notifyIfAllConsumed then pushes true to an optional subject.
 * start must be called before any element is handled. destroy clears the queue, interrupts the
 * worker and makes later put calls return false.
 */
package com.nd.android.coresdk.common.concurrent;

import com.nd.android.coresdk.common.TagThreadFactory;
import com.nd.sdp.im.transportlayer.Utils.IMLogger;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * 一个线程池+阻塞队列+基本观察者模式=生产者消费者模式
 */
public class CommonProducerConsumer<T> {
    protected static final String TAG = "MessageCompleteManagerC";

    /**
     * One core thread and one maximum, so elements are consumed strictly in sequence, and a second
     * start call waits behind the first loop instead of running beside it.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1,
            TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
            new TagThreadFactory("im-common-producer-consumer-"));
    protected BlockingQueue<T> mQueue;
    /**
     * Emits true each time the queue drains; when it is null, no event is sent and
     * getAllConsumedObservable answers true at once.
     */
    protected BehaviorSubject<Boolean> mAllConsumedSubject;

    protected volatile boolean mIsExit = false;
    /**
     * True only while consume runs, so an element already taken from the queue still counts as
     * pending.
     */
    private volatile boolean processing = false;

    public CommonProducerConsumer() {
        mQueue = new LinkedBlockingQueue<T>();
    }

    /**
     * 启动后台线程循环拉取队列中的元素，没有则阻塞等待
     */
    protected void start(final IConsumer<T> consumer) {
        IMLogger.i(TAG, "start:" + this);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // mIsExit is read only between elements; a worker blocked in take leaves the loop
                // through the interrupt that shutdownNow sends.
                while (true && !mIsExit) {
                    try {
                        T t = mQueue.take();
                        if (t != null) {
                            processing = true;
                            IMLogger.i(TAG, "take: " + t + "\nin thread:[" + Thread.currentThread() + "]");
                            try {
                                consumer.consume(t);
                            } catch (RuntimeException e) {
                                IMLogger.e(TAG, "consume error: " + t + ", error=" + e.getMessage());
                            }
                            // The flag must be cleared before the empty check, or the element that
                            // just finished would still count as processing and the event would
                            // not fire.
                            processing = false;
                            notifyIfAllConsumed();
                            // Subclass hook that runs after every element; the base version
                            // returns at once.
                            holdThread();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        IMLogger.i(TAG, "run InterruptedException thread:["
                                + Thread.currentThread() + "], error=" + e.getMessage());
                        break;
                    }
                }
                IMLogger.i(TAG, "loop interrupted [" + CommonProducerConsumer.this.getClass().getSimpleName() + "]");
            }
        });
    }

    protected void holdThread() {
    }

    /**
     * Emits only when the queue is empty and nothing is processing, so a put that lands during
     * consume holds the event back until that element is done.
     */
    protected void notifyIfAllConsumed() {
        if (isEmpty()) {
            IMLogger.i(TAG, "all consumed in [" + this.getClass().getSimpleName() + "]");
            if (mAllConsumedSubject != null) {
                IMLogger.i(TAG, "notifyIfAllConsumed mAllConsumedSubject.onNext(true) in [" + this.getClass().getSimpleName() + "]");
                mAllConsumedSubject.onNext(true);
            }
        }
    }

    public Observable<Boolean> getAllConsumedObservable() {
        // A completed subject would not emit again, so in that case, as with no subject at all,
        // the caller gets an immediate true.
        if (mAllConsumedSubject == null || mAllConsumedSubject.hasCompleted()) {
            IMLogger.i(TAG, "all consumed by empty queue [" + this.getClass().getSimpleName() + "]");
            return Observable.just(true);
        } else {
            return mAllConsumedSubject.asObservable();
        }
    }

    /**
     * 将元素放入队列中
     */
    public boolean put(T t) {
        if (t == null) {
            IMLogger.i(TAG, "put a null object");
            return false;
        } else if (executor.isShutdown() || executor.isTerminated()) {
            IMLogger.e(TAG, "put when invalid:" + executor.isShutdown() + ","
                    + executor.isTerminated() + "," + t + "," + this);
            return false;
        } else {
            // Rejects an element that is equal to one still queued; an element already taken is no
            // longer in the queue and can be put again.
            if (mQueue.contains(t)) {
                IMLogger.i(TAG, "already exists: " + t);
                return false;
            } else {
                try {
                    // Both queue types used here are unbounded, so put does not wait for space.
                    mQueue.put(t);

                    IMLogger.i(TAG, "put: " + t + "," + this + ",size:" + mQueue.size()
                            + ", thread:" + Thread.currentThread());
                    return true;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    IMLogger.e(TAG, "put InterruptedException " + t + "," + this + ",error=" + e.getMessage());
                    return false;
                }
            }
        }
    }

    /**
     * 退出业务
     */
    public void destroy() {
        IMLogger.i(TAG, "destroy:" + this);
        // Queued elements are dropped, not consumed; shutdownNow then interrupts a take that is
        // blocked, so the loop breaks through the InterruptedException branch.
        mQueue.clear();
        executor.shutdownNow();
        mIsExit = true;
    }

    public boolean isEmpty() {
        IMLogger.i(TAG, "isEmpty mQueue.isEmpty()=" + mQueue.isEmpty() + ", mIsProcessing=" + processing + ", thread=" + Thread.currentThread().getId() + " in [" + this.getClass().getSimpleName() + "]");
        // Both checks are needed, because the queue is already empty once take returns while that
        // element may still be inside consume.
        return mQueue.isEmpty() && !processing;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" +
                "mQueue=" + mQueue.size() +
                ", mExecutor=" + executor +
                ", mAllConsumedSubject=" + mAllConsumedSubject +
                ", mIsExit=" + mIsExit +
                ", mIsProcessing=" + processing +
                '}';
    }
}
