package com.nd.smartcan.frame.command;

/**
 * A piece of work run off the main thread; its result goes to a CommandCallback on the main
 * thread.
 */
public interface Command<T> {

    T execute() throws Exception;
}
