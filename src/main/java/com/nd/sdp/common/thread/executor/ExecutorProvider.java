/*
 * Keeps one process-wide map of named single-thread executors. getExecutor creates an executor the
 * first time a name is asked for and returns that same executor afterwards. Tasks submitted under
 * one name therefore run one at a time, in the order they were submitted.
 */
package com.nd.sdp.common.thread.executor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Hands out one single-thread executor per name; the same name always gets the same executor,
 * whose thread carries that name.
 */
public final class ExecutorProvider {
    private static final ExecutorProvider INSTANCE = new ExecutorProvider();

    private final Map<String, ExecutorService> mExecutors = new ConcurrentHashMap<>();

    private ExecutorProvider() {
    }

    public static ExecutorProvider getInstance() {
        return INSTANCE;
    }

    public ExecutorService getExecutor(final String name) {
        ExecutorService executor = mExecutors.get(name);
        if (executor == null) {
            // The lock and the second lookup stop two threads that ask for a new name at once from
            // each creating an executor; otherwise one of the two executors and its thread would
            // be lost.
            synchronized (mExecutors) {
                executor = mExecutors.get(name);
                if (executor == null) {
                    executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable runnable) {
                            return new Thread(runnable, name);
                        }
                    });
                    mExecutors.put(name, executor);
                }
            }
        }
        return executor;
    }
}
