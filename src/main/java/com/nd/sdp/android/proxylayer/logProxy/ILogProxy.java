/*
 * Declares one method per log level (debug, info, warning, error, verbose), each taking a tag and
 * a message. The priority comes from Sortable.
 */
package com.nd.sdp.android.proxylayer.logProxy;

import com.nd.sdp.android.proxylayer.Sortable;

/**
 * Log output used by LogProxy.
 */
public interface ILogProxy extends Sortable {
    void d(String tag, String message);

    void i(String tag, String message);

    void w(String tag, String message);

    void e(String tag, String message);

    void v(String tag, String message);
}
