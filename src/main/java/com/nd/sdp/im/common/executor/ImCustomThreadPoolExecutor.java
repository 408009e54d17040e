/*
 * Thread pool that checks the timeout trace after each task finishes. afterExecute runs on the
 * worker thread that ran the task, so the current thread id matches the id recorded by
 * WorkTraceManager.startCheckWorkTimeOut during that task. If the task ran at least as long as its
 * timeout, the thread name, work name and work info are sent to ErrorProxy and written to the log.
 * The constructors only forward to ThreadPoolExecutor. A task that never finishes is never
 * reported.
 */
package com.nd.sdp.im.common.executor;

import android.os.SystemClock;

import com.nd.sdp.android.proxylayer.errorProxy.ErrorProxy;
import com.nd.sdp.android.proxylayer.logProxy.LogProxy;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class ImCustomThreadPoolExecutor extends ThreadPoolExecutor {

	public ImCustomThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                                      BlockingQueue<Runnable> workQueue) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
	}

	public ImCustomThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                                      BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
	}

	public ImCustomThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                                      BlockingQueue<Runnable> workQueue, RejectedExecutionHandler handler) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, handler);
	}

	public ImCustomThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                                      BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory,
                                      RejectedExecutionHandler handler) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
	}

	/**
	 * Only delegates to the superclass.
	 */
	@Override
	protected void beforeExecute(Thread t, Runnable r) {
		super.beforeExecute(t, r);
	}

	@Override
	protected void afterExecute(Runnable r, Throwable t) {
		super.afterExecute(r, t);
		WorkTraceInfo workTraceInfo = WorkTraceManager.getInstance().getWorkTraceInfo(Thread.currentThread().getId());
		if (workTraceInfo == null) return;
		// The entry is removed before the time check, whether or not the task timed out, so a
		// later task on the same reused thread cannot pick up this trace.
		WorkTraceManager.getInstance().removeWorkTraceInfo(workTraceInfo.getThreadId());
		// Example: start 1000 ms, timeout 5000 ms, now 7000 ms gives 6000 elapsed, which is not
		// below 5000, so it is reported. Exactly 5000 elapsed is also reported.
		if((SystemClock.elapsedRealtime() - workTraceInfo.getStartTime()) < workTraceInfo.getTimeOut()) return;
		//线程执行太久，此线程出问题了
		String uploadInfo = Thread.currentThread().getName()
				+ " " + workTraceInfo.getWorkName()
				+ " " + workTraceInfo.getWorkInfo();
		// t is the task's uncaught throwable, or null if it finished normally. It becomes the
		// cause of the reported Throwable.
		ErrorProxy.onError("im-thread-timeout-trace", 1001, new Throwable(uploadInfo, t));
		LogProxy.e("rfbtest", uploadInfo);
	}
}
