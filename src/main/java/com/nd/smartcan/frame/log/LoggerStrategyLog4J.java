/*
 * Adapts the commons ILoggerStrategy interface to an ILogger: each short level method forwards to
 * the matching ILogger method, with verbose mapped to trace. When built with the no-argument
 * constructor, mLogger stays null and every call is silently dropped. write routes Android Log
 * priority constants to those same methods.
 */
package com.nd.smartcan.frame.log;

import android.util.Log;

import com.nd.smartcan.commons.util.logger.ILoggerStrategy;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.commons.util.logger.LoggerStrategyRelease;

@Deprecated
public class LoggerStrategyLog4J implements ILoggerStrategy {
    private ILogger mLogger = null;

    public LoggerStrategyLog4J() {
    }

    public LoggerStrategyLog4J(ILogger logger) {
        this.mLogger = logger;
    }

    @Override
    public void d(String tag, String message) {
        if (null != mLogger) {
            mLogger.debug(tag, message);
        }
    }

    @Override
    public void e(String tag, String message) {
        if (null != mLogger) {
            mLogger.error(tag, message);
        }
    }

    @Override
    public void i(String tag, String message) {
        if (null != mLogger) {
            mLogger.info(tag, message);
        }
    }

    @Override
    public void v(String tag, String message) {
        if (null != mLogger) {
            mLogger.trace(tag, message);
        }
    }

    @Override
    public void w(String tag, String message) {
        if (null != mLogger) {
            mLogger.warn(tag, message);
        }
    }

    @Override
    public void write(int level, String tag, String message) {
        // Any other priority, including Log.ASSERT, falls to the default branch and is logged as
        // verbose, that is, trace.
        switch (level) {
            case Log.DEBUG:
                d(tag, message);
                break;
            case Log.ERROR:
                e(tag, message);
                break;
            case Log.INFO:
                i(tag, message);
                break;
            case Log.VERBOSE:
                v(tag, message);
                break;
            case Log.WARN:
                w(tag, message);
                break;
            default:
                v(tag, message);
                break;
        }
    }

    /**
     * Demo entry point that installs LoggerStrategyRelease, not this class, and writes two sample
     * lines.
     */
    public static void main(String[] args) {
        Logger.setStrategy(new LoggerStrategyRelease());
        Logger.i("scj", "This is debug scj info .");
        Logger.e("scj", "This is debug scj error.");
    }
}
