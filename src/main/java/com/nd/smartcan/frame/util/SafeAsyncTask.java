/*
 * Wraps a command in an AsyncTask. doInBackground packs either the command's return value or the
 * exception it threw into one Outcome. onPostExecute then unpacks that Outcome on the main thread
 * into onSuccess or onFail. The three fields are set once in the constructor and only read after
 * that.
 */
package com.nd.smartcan.frame.util;

import android.os.AsyncTask;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.command.Command;
import com.nd.smartcan.frame.command.CommandCallback;
import com.nd.smartcan.frame.command.policy.HandlePolicy;

/**
 * Runs a command in the background and gives its result, or what it threw, to the callback on the
 * main thread; nothing when cancelled or when the policy no longer wants it.
 */
public class SafeAsyncTask<T> extends AsyncTask<Void, Void, Object> {

    private final Command<T> mCommand;
    private final CommandCallback<T> mCallback;
    private final HandlePolicy mPolicy;

    public SafeAsyncTask(Command<T> command, CommandCallback<T> callback, HandlePolicy policy) {
        mCommand = command;
        mCallback = callback;
        mPolicy = policy;
    }

    @Override
    protected Object doInBackground(Void... voids) {
        try {
            return new Outcome(mCommand.execute(), null);
        } catch (Exception e) {
            Logger.w(SafeAsyncTask.class, "command failed: " + e.getMessage());
            // The exception is caught here so it does not escape the worker thread. It reaches the
            // main thread inside the Outcome instead.
            return new Outcome(null, e);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onPostExecute(Object result) {
        // The policy is asked at delivery time, not when the task starts, so a change made while
        // the command ran still holds back the callback.
        if (mCallback == null || isCancelled() || (mPolicy != null && !mPolicy.shouldHandle())) {
            return;
        }
        Outcome outcome = (Outcome) result;
        if (outcome.error != null) {
            mCallback.onFail(outcome.error);
        } else {
            mCallback.onSuccess((T) outcome.value);
        }
    }

    /**
     * A non-null error selects onFail, so a command that returns null still counts as a success.
     */
    private static final class Outcome {
        final Object value;
        final Exception error;

        Outcome(Object value, Exception error) {
            this.value = value;
            this.error = error;
        }
    }
}
