/*
 * Supplies two lazily built RxJava schedulers backed by shared executors: a single-thread executor
 * that runs tasks one at a time in submission order, and a fixed pool of three threads for work
 * that may run in parallel. All four getters are synchronized on the class, so each executor and
 * scheduler is created once and then reused.
 */
package com.nd.apm.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public class RxSchedulers {

    static final class UploadThreadFactory implements ThreadFactory {
        private final String threadName;

        UploadThreadFactory() {
            // Every thread from this factory gets the same name, so these threads can be told
            // apart in thread dumps.
            threadName = "pluto-apm-single";
        }

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, threadName);
        }
    }

    static final class WorkThreadFactory implements ThreadFactory {
        private final String threadName;
        WorkThreadFactory() {
            threadName = "pluto-apm-multi";
        }

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, threadName);
        }
    }

    private static Scheduler singleScheduler;
    private static ExecutorService singleExecutorService;
    public static synchronized Scheduler getSingleSchedulers() {
        if(singleScheduler == null) {
            // Called for its side effect: it ensures singleExecutorService is set before
            // Schedulers.from wraps it, so the scheduler and the executor getter share one
            // executor.
            getSingleExecutorService();
            singleScheduler = Schedulers.from(singleExecutorService);
        }
        return singleScheduler;
    }

    public static synchronized ExecutorService getSingleExecutorService() {
        if(singleExecutorService == null) {
            //使用单例线程。。
            singleExecutorService = Executors.newSingleThreadExecutor(new UploadThreadFactory());
        }
        return singleExecutorService;
    }

    private static Scheduler multiScheduler;
    private static ExecutorService multiExecutorService;
    public static synchronized Scheduler getMultiSchedulers() {
        if(multiScheduler == null) {
            getMultiExecutorService();
            multiScheduler = Schedulers.from(multiExecutorService);
        }
        return multiScheduler;
    }

    public static synchronized ExecutorService getMultiExecutorService() {
        if(multiExecutorService == null) {
            // At most three threads run at once; further tasks wait in the pool's queue.
            multiExecutorService = Executors.newFixedThreadPool(3, new WorkThreadFactory());
        }
        return multiExecutorService;
    }


}
