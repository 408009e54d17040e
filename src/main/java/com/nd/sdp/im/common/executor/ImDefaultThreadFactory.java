package com.nd.sdp.im.common.executor;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the threads of one IM pool "name-1", "name-2", ... and gives them the pool's priority.
 */
class ImDefaultThreadFactory implements ThreadFactory {
    private final AtomicInteger mThreadNumber = new AtomicInteger(1);
    private final String mName;
    private final int mPriority;

    ImDefaultThreadFactory(String name, int priority) {
        mName = name;
        mPriority = priority;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, mName + "-" + mThreadNumber.getAndIncrement());
        // A thread inherits daemon status and priority from the thread that creates it.
        thread.setDaemon(false);
        thread.setPriority(mPriority);
        return thread;
    }
}
