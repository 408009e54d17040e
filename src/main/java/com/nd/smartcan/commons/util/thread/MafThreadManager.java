/*
 * Holds one eagerly created instance whose submit passes a task to MAFThreadPoolExecutor's default
 * cached thread pool and returns that pool's Future.
 */
package com.nd.smartcan.commons.util.thread;

import com.nd.smartcan.thread.MAFThreadPoolExecutor;

import java.util.concurrent.Future;

/**
 * MAF 公共任务的执行入口，任务交给 MAFThreadPoolExecutor 的默认动态线程池
 */
public final class MafThreadManager {
    private static final MafThreadManager INSTANCE = new MafThreadManager();

    private MafThreadManager() {
    }

    public static MafThreadManager instance() {
        return INSTANCE;
    }

    public Future<?> submit(Runnable task) {
        return MAFThreadPoolExecutor.instance().getDefaultCachedThreadPool().submit(task);
    }
}
