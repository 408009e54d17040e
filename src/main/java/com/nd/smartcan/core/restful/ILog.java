/*
 * Declares the four log levels as tag-and-message calls.
 */
package com.nd.smartcan.core.restful;

/**
 * LogHandler 的日志输出
 */
public interface ILog {
    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);
}
