package com.nd.smartcan.frame.command;

/**
 * Base of the commands that subclasses fill with execute().
 */
public abstract class BaseCommand<T> implements Command<T> {
}
