package com.nd.smartcan.frame.command;

import com.nd.smartcan.frame.util.SafeAsyncTask;

/**
 * A command that wants the task it runs in, so that it can cancel it.
 */
public interface IExecuteTask {

    boolean needTask();

    void beginTask(SafeAsyncTask task);

    void cancel();
}
