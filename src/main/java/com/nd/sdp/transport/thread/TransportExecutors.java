/*
 * Eagerly built singleton that owns one shared three-thread pool and creates separate
 * single-thread executors on request.
 */
package com.nd.sdp.transport.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TransportExecutors {
    private static final TransportExecutors INSTANCE = new TransportExecutors();

    private final ThreadPoolExecutor executor;

    public static TransportExecutors getInstance() {
        return INSTANCE;
    }

    private TransportExecutors() {
        // Core and maximum sizes are both 3 with an unbounded queue, so extra tasks wait in the
        // queue rather than adding threads.
        executor = new ThreadPoolExecutor(3, 3, 10, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new NamedThreadFactory("im-transport", Thread.NORM_PRIORITY));

        // Lets even core threads exit after 10 s idle; they are recreated when new work arrives.
        executor.allowCoreThreadTimeOut(true);
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    /**
     * Each call returns a new one-thread executor, so its tasks run in submission order; its
     * thread exits after 20 s idle.
     */
    public ExecutorService createNamedExecutor(String name) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 20, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new NamedThreadFactory(name, Thread.NORM_PRIORITY));
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
}
