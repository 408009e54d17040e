/*
 * Creates non-daemon threads at a fixed priority, named by a prefix plus a per-factory counter
 * starting at 1; pattern "x" gives im-tran-x1, im-tran-x2.
 */
package com.nd.sdp.transport.thread;

import android.text.TextUtils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {
    /**
     * Shared by all factories and consumed only when the fallback prefix is built.
     */
    private static final AtomicInteger poolCount = new AtomicInteger(1);

    private final ThreadGroup group;
    private final AtomicInteger threadNumber = new AtomicInteger(1);
    private final String namePrefix;
    private final int priority;

    public NamedThreadFactory(String namePattern, int priority) {
        namePattern = "im-tran-" + namePattern;

        SecurityManager securityManager = System.getSecurityManager();
        // Threads join the security manager's group if one is installed, otherwise the group of
        // the thread constructing the factory.
        group = (securityManager != null)?
                securityManager.getThreadGroup() :
                Thread.currentThread().getThreadGroup();

        this.priority = priority;

        if (TextUtils.isEmpty(namePattern)) {
            this.namePrefix = "imTransport-" + poolCount.getAndIncrement() + "-thread-";
        } else {
            this.namePrefix = namePattern;
        }
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // A stack size of 0 leaves the size to the runtime.
        Thread thread = new Thread(group, runnable, namePrefix + threadNumber.getAndIncrement(), 0);
        // New threads inherit daemon status and priority from the creating thread, so both are
        // reset; setPriority is capped at the group's maximum.
        if (thread.isDaemon()) {
            thread.setDaemon(false);
        }
        if (thread.getPriority() != priority) {
            thread.setPriority(priority);
        }

        return thread;
    }
}
