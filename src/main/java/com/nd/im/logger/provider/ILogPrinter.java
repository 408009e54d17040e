/*
 * Log sink with one method per level: verbose, debug, info, warn, error.
 */
package com.nd.im.logger.provider;

public interface ILogPrinter {
    void d(String TAG, String msg);

    void i(String TAG, String msg);

    void w(String TAG, String msg);

    void e(String TAG, String msg);

    void v(String TAG, String msg);
}
