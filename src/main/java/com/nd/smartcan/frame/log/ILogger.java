package com.nd.smartcan.frame.log;

/**
 * A logger with the levels of log4j.
 */
public interface ILogger {

    void trace(String tag, String message);

    void debug(String tag, String message);

    void info(String tag, String message);

    void warn(String tag, String message);

    void error(String tag, String message);
}
