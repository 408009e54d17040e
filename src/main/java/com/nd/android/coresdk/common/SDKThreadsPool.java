/*
 * Hands out the shared executors for database (IO) work and for network requests, both taken from
 * the common executor singleton.
 */
package com.nd.android.coresdk.common;

import com.nd.sdp.im.common.executor.ImComExecutor;

import java.util.concurrent.ExecutorService;

public class SDKThreadsPool {

    /**
     * 获取数据库线程池
     */
    public static ExecutorService getDbExecutor(){
        return ImComExecutor.getInstance().getIoThreadExector();
    }

    /**
     * 获取往云端发送请求
     */
    public static ExecutorService getNetExecutor(){
        return ImComExecutor.getInstance().getNetThreadExector();
    }
}
