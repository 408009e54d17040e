/*
 * Pluggable log output used by Logger: one method per level, plus write, which takes an
 * android.util.Log priority such as Log.WARN.
 */
package com.nd.smartcan.commons.util.logger;

/**
 * 日志输出策略
 */
public interface ILoggerStrategy {
    void v(String tag, String msg);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);

    /**
     * @param level android.util.Log 的级别
     */
    void write(int level, String tag, String msg);
}
