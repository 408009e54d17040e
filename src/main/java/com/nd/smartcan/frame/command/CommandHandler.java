/*
 * Dispatches work. Plain commands run on the SafeAsyncTask thread pool with their callback and
 * policy, and data commands are posted to the main looper.
 */
package com.nd.smartcan.frame.command;

import android.os.Handler;
import android.os.Looper;

import com.nd.smartcan.frame.command.policy.HandlePolicy;
import com.nd.smartcan.frame.util.SafeAsyncTask;

import java.util.Map;

/**
 * Runs posted commands: a Command in a SafeAsyncTask on the thread pool, a RetrieveDataCommand
 * on the main thread.
 */
public final class CommandHandler {

    private CommandHandler() {
    }

    public static <T> void postCommand(Command<T> command, CommandCallback<T> callback) {
        // With no policy, null is passed on to SafeAsyncTask.
        postCommand(command, callback, null);
    }

    public static <T> void postCommand(Command<T> command, CommandCallback<T> callback, HandlePolicy policy) {
        SafeAsyncTask<T> task = new SafeAsyncTask<T>(command, callback, policy);
        // A command that asks for its task gets it before execution is queued, so it can cancel
        // the task even before execute runs.
        if (command instanceof IExecuteTask && ((IExecuteTask) command).needTask()) {
            ((IExecuteTask) command).beginTask(task);
        }
        task.executeOnExecutor(SafeAsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static <T> void postCommand(final RetrieveDataCommand<T> command, final T data,
                                       final Map<String, Object> responseCommandArgumentMap, final boolean needCallback) {
        // A null command is dropped silently. The data, the argument map and the flag are captured
        // and handed over unchanged on the main thread.
        if (command == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                command.retrieveData(data, responseCommandArgumentMap, needCallback);
            }
        });
    }
}
