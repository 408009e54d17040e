package com.edmodo.edmodostudy.manager.logger;

/**
 * The app's logging entry point. LogUtils skips its frames when it names the calling class in a
 * log tag.
 */
public final class LogManager {

    private LogManager() {
    }
}
