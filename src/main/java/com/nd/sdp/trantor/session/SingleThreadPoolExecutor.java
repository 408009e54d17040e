/*
 * Lets a CancellableTask submitted to a ThreadPoolExecutor supply its own future, so cancel can
 * run task-specific cleanup such as closing a stream; other callables get the standard FutureTask.
 * createDefault builds a pool of exactly one thread with an unbounded queue, so submitted tasks
 * run one after another.
 */
package com.nd.sdp.trantor.session;

import com.nd.sdp.net.session.CancellableTask;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SingleThreadPoolExecutor extends ThreadPoolExecutor {
    public SingleThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);

    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
        // newTaskFor is reached through submit; execute takes a Runnable directly and never comes
        // here.
        if (callable instanceof CancellableTask) {
            return ((CancellableTask<T>) callable).newFutureTask();
        }
        return super.newTaskFor(callable);
    }

    public static SingleThreadPoolExecutor createDefault() {
        return new SingleThreadPoolExecutor(1, 1, 0l, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    }
}
