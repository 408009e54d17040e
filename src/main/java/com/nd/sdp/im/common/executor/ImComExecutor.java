/*
 * Keeps one process-wide set of three fixed-size thread pools (back, io and net) and wraps each in
 * an RxJava Scheduler, so a task runs on the same threads whether it is submitted to the
 * ExecutorService or scheduled through Rx. startCheckWorkTimeOut starts timing the work on the
 * calling thread. When that work ends on one of these pools,
 * ImCustomThreadPoolExecutor.afterExecute checks the time and reports it if it ran too long.
 */
package com.nd.sdp.im.common.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public class ImComExecutor  {
	/**
	 * Created eagerly when the class loads, so every caller shares the same pools.
	 */
	private static final ImComExecutor sInstance = new ImComExecutor();
	public static ImComExecutor getInstance(){
		return sInstance;
	}
	private final ThreadPoolExecutor mBackThreadExector;      // 核心线程数：3 ;最大并发数：3; 超时时间：10S
	private final ThreadPoolExecutor mIoThreadExector;
	private final ThreadPoolExecutor mNetThreadExector;
	
	private final Scheduler mBackScheduler;
	private final Scheduler mIoScheduler;
	private final Scheduler mNetScheduler;


	private ImComExecutor(){
		// Core size equals max size and the queue is unbounded, so a busy pool queues extra tasks
		// and never adds threads. allowCoreThreadTimeOut lets even core threads exit after 10
		// seconds idle.
		mBackThreadExector = new ImCustomThreadPoolExecutor(3, 3, 10, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(), new ImDefaultThreadFactory("imBack", 10));
		mBackThreadExector.allowCoreThreadTimeOut(true);

		mIoThreadExector = new ImCustomThreadPoolExecutor(5, 5, 10, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(), new ImDefaultThreadFactory("imIo", 5));
		mIoThreadExector.allowCoreThreadTimeOut(true);
		
		mNetThreadExector = new ImCustomThreadPoolExecutor(5, 5, 10, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(), new ImDefaultThreadFactory("imNet", 5));
		mNetThreadExector.allowCoreThreadTimeOut(true);

		// Each Scheduler runs its work on the pool it wraps.
		mBackScheduler = Schedulers.from(mBackThreadExector);
		mIoScheduler = Schedulers.from(mIoThreadExector);
		mNetScheduler = Schedulers.from(mNetThreadExector);
	}
	
	public ExecutorService getBackThreadExector(){
		return mBackThreadExector;
	}
	
	public ExecutorService getIoThreadExector(){
		return mIoThreadExector;
	}
	
	public ExecutorService getNetThreadExector(){
		return mNetThreadExector;
	}


	public Scheduler getBackScheduler() {
		return mBackScheduler;
	}

	public Scheduler getIoScheduler() {
		return mIoScheduler;
	}

	public Scheduler getNetScheduler() {
		return mNetScheduler;
	}

	/**
	 * Call this on the pool thread running the task, while the task is still running, because the
	 * trace is keyed by the current thread id. A second call on the same thread replaces the first
	 * trace.
	 */
	public void startCheckWorkTimeOut(String workName, String timeOutUploadInfo){
		WorkTraceManager.getInstance().startCheckWorkTimeOut(workName, timeOutUploadInfo);
	}
}
