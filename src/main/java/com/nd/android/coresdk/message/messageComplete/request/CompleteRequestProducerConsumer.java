/*
 * Feeds queued inbox range requests to a consumer that skips those at or below a floor id and
 * counts the rest as in flight before executing them. holdThread waits on a lock while exactly D
 * requests are outstanding. reduceRequest lowers the count and wakes one waiter, and skipNow drops
 * queued work and resets the count. isEmpty reports true only when the queue is empty and nothing
 * is in flight.
 */
package com.nd.android.coresdk.message.messageComplete.request;

import com.nd.android.coresdk.common.concurrent.CommonPriorityProducerConsumer;
import com.nd.android.coresdk.common.concurrent.IConsumer;
import com.nd.android.coresdk.common.tools.ChatLog;
import com.nd.sdp.im.transportlayer.Utils.IMLogger;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 消息补齐的控制类，一个线程生产，一个线程消费 <br>
 *
 */
public class CompleteRequestProducerConsumer extends CommonPriorityProducerConsumer<CompleteRequest> {
	/**
	 * Limit on in-flight requests. holdThread tests for equality, so it waits only when the count
	 * is exactly 3.
	 */
	private static final int D = 3;
	private AtomicInteger mRequestingCount = new AtomicInteger(0);
	/**
	 * Requests starting at or below this id are skipped by the consumer. The field is volatile
	 * because another thread sets it.
	 */
	private volatile long minInboxId = 0;

	public CompleteRequestProducerConsumer() {
		final IConsumer<CompleteRequest> consumer = new IConsumer<CompleteRequest>() {
			@Override
			public void consume(CompleteRequest item) {
				//已经不需要在补齐了,所以跳过
				if(item.getStartId() <= minInboxId){
					return;
				}
				// The count rises before execute, so holdThread sees the request as outstanding.
				// Each request is later matched by a reduceRequest call.
				mRequestingCount.incrementAndGet();
				IMLogger.i("MessageCompleteManagerC" , "start request: " + item + ",mRequestingCount:" + String.valueOf(mRequestingCount));

				// execute
				item.execute();
			}
		};
		start(consumer);
	}

	/**
	 * 请求数达到上限（D）时阻塞生产线程，直到有请求完成或销毁时被唤醒。
	 *
	 */

	private final Object lock = new Object();

	@Override
	protected void holdThread() {
		synchronized (lock) {
			if (mRequestingCount.get() == D) {
				try {
					IMLogger.i("MessageCompleteManagerC", "holdThread wait" + "["+ this.getClass().getSimpleName() +"]");
					// reduceRequest and destroy each wake a single waiter with notify.
					lock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void setMinInboxId(long minInboxId){
		this.minInboxId = minInboxId;
	}


	public void reduceRequest() {
		synchronized (lock) {
			IMLogger.i("MessageCompleteManagerE" , "reduceRequest: " + mRequestingCount.decrementAndGet());
			lock.notify();
			notifyIfAllConsumed();
		}
	}

	public void skipNow(String source) {
		ChatLog.d("MessageCompleteManagerC", "skipNow:" + source);
		mQueue.clear();
		// isEmpty tests for <= 0, so a reduceRequest arriving after this reset still reads as
		// nothing in flight.
		mRequestingCount.set(0);
		notifyIfAllConsumed();
	}

	@Override
	public boolean isEmpty() {
		IMLogger.i("MessageCompleteManagerC", "isEmpty mRequestingCount:" + mRequestingCount + " in [" + this.getClass().getSimpleName() + "]");
		return mRequestingCount.get() <=0 && super.isEmpty();
	}

	@Override
	public void destroy() {
		// Wakes a producer waiting in holdThread so it is not left blocked after shutdown.
		super.destroy();
		synchronized (lock) {
			lock.notify();
		}
	}
}
