/*
 * Creates non-daemon, normal-priority threads in the current thread group, or in the security
 * manager's group when one exists. Names are built from a tag, a pool number taken from a static
 * counter and a thread counter kept per factory.
 */
package com.nd.android.coresdk.common;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class TagThreadFactory implements ThreadFactory {
    private static final AtomicInteger poolNumber = new AtomicInteger(1);
    private final ThreadGroup group;
    private final AtomicInteger threadNumber = new AtomicInteger(1);
    private final String namePrefix;



    public TagThreadFactory(String nameTag) {
        SecurityManager s = System.getSecurityManager();
        group = (s != null) ? s.getThreadGroup() :Thread.currentThread().getThreadGroup();
        // Example: the first factory made with tag "db" uses "db1-thread-" and names its threads
        // "db1-thread-1", "db1-thread-2", and so on.
        namePrefix = nameTag + poolNumber.getAndIncrement() + "-thread-";
    }

    public Thread newThread(Runnable r) {
        // Stack size 0 lets the VM choose. The daemon flag and priority are inherited from the
        // creating thread, which is why both are reset below.
        Thread t = new Thread(group, r,namePrefix + threadNumber.getAndIncrement(),0);
        if (t.isDaemon())
            t.setDaemon(false);
        if (t.getPriority() != Thread.NORM_PRIORITY)
            t.setPriority(Thread.NORM_PRIORITY);
        return t;
    }
}
