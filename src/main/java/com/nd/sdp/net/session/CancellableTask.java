package com.nd.sdp.net.session;

import java.util.concurrent.Callable;
import java.util.concurrent.RunnableFuture;

/**
 * A task that builds its own future, so cancelling it can also release what it blocks on.
 */
public interface CancellableTask<T> extends Callable<T> {

    RunnableFuture<T> newFutureTask();
}
