/*
 * Fallback error handler that only logs: the first two onError overloads log a warning, while the
 * five-argument onError and both onFatalError overloads log an error, each joining the given names
 * and the throwable's message with newlines.
 */
package com.nd.sdp.android.proxylayer.errorProxy;

import com.nd.sdp.android.proxylayer.logProxy.LogProxy;

/**
 * IErrorProxy的默认实体
 */

public class DefaultErrorProxy implements IErrorProxy {
    @Override
    public void onError(String tag, int flag, Throwable e) {
        // Only the message is logged, not the stack trace; a throwable without a message passes
        // null here.
        LogProxy.w(tag, e.getMessage());
    }

    @Override
    public void onError(String tag, int flag, String activity, Throwable e) {
        // A null activity is joined in as the text "null".
        LogProxy.w(tag, activity + "\n" + e.getMessage());
    }

    @Override
    public void onError(String tag, int flag, String activity, String fragment, Throwable e) {
        LogProxy.e(tag, activity + "\n" + fragment + "\n" + e.getMessage());
    }

    @Override
    public void onFatalError(String tag, int flag, String fragment, Throwable e) {
        LogProxy.e(tag, fragment + "\n" + e.getMessage());
    }

    @Override
    public void onFatalError(String tag, int flag, String activity, String fragment, Throwable e) {
        LogProxy.e(tag, activity + "\n" + fragment + "\n" + e.getMessage());
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
