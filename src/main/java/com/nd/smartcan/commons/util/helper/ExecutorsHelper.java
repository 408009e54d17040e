/*
 * Eager singleton that hands out the executor for network work by delegating to
 * MAFThreadPoolExecutor's default fixed thread pool.
 */
package com.nd.smartcan.commons.util.helper;

import com.nd.smartcan.thread.MAFThreadPoolExecutor;

import java.util.concurrent.Executor;

/**
 * 公共线程池入口
 */
public final class ExecutorsHelper {
    private static final ExecutorsHelper INSTANCE = new ExecutorsHelper();

    private ExecutorsHelper() {
    }

    public static ExecutorsHelper instance() {
        return INSTANCE;
    }

    /**
     * 网络任务用的线程池
     */
    public Executor getNetworkExecutor() {
        // Nothing is cached here, so each call asks MAFThreadPoolExecutor for its pool again.
        return MAFThreadPoolExecutor.instance().getDefaultFixedThreadPool();
    }
}
