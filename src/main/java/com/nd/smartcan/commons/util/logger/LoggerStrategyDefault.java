/*
 * Maps each level method onto write with the matching android.util.Log priority, and write prints
 * through Log.println. A subclass can filter output by overriding write alone, as
 * LoggerStrategyRelease does.
 */
package com.nd.smartcan.commons.util.logger;

import android.util.Log;

/**
 * 默认日志策略：所有级别都输出到 logcat
 */
public class LoggerStrategyDefault implements ILoggerStrategy {

    @Override
    public void v(String tag, String msg) {
        write(Log.VERBOSE, tag, msg);
    }

    @Override
    public void d(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    @Override
    public void i(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        write(Log.WARN, tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    @Override
    public void write(int level, String tag, String msg) {
        // String.valueOf turns a null tag or message into the text "null" before it reaches
        // Log.println.
        Log.println(level, String.valueOf(tag), String.valueOf(msg));
    }
}
