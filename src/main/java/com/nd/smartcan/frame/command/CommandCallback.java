package com.nd.smartcan.frame.command;

/**
 * Receives the outcome of a command on the main thread.
 */
public interface CommandCallback<T> {

    void onSuccess(T result);

    void onFail(Exception e);
}
