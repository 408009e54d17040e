/*
 * Maps each ILogger level to the matching android.util.Log call, with the tag passed through.
 */
package com.nd.smartcan.frame.log;

import android.util.Log;

/**
 * Writes to logcat; trace is verbose.
 */
public class DefaultLogger implements ILogger {

    @Override
    public void trace(String tag, String message) {
        // String.valueOf turns a null message into the text "null" instead of handing null to Log.
        Log.v(tag, String.valueOf(message));
    }

    @Override
    public void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    @Override
    public void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    @Override
    public void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    @Override
    public void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
