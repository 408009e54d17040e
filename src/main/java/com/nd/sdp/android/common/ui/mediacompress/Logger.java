/*
 * Routes info, warning and error messages to a logger class loaded by name through reflection when
 * it is present, and to android.util.Log otherwise. Each level caches its Method in a static field
 * after the first successful lookup, so later calls skip the class search. The call uses a null
 * receiver, so the target must be a static method taking two Strings. Any reflection or invocation
 * failure prints the stack trace and sends the message to the platform log, so callers never see
 * an exception.
 */
package com.nd.sdp.android.common.ui.mediacompress;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * 提供统一日志功能
 */
public final class Logger {

    /**
     * Cached per level, null until a lookup succeeds, and shared by all threads without locking.
     */
    private static Method wloggerMethod;
    private static Method eloggerMethod;
    private static Method iloggerMethod;

    private Logger() {
    }

    public static void i(String tag, String msg) {
        Logger.writeILogger(tag, msg);
    }

    public static void w(String tag, String msg) {
        Logger.writeWLogger(tag, msg);
    }

    public static void e(String tag, String msg) {
        Logger.writeELogger(tag, msg);
    }

    /**
     * If the class or method is missing, the exception is printed, the message goes to the
     * platform log, and the lookup is retried on the next call because the field stays null.
     * Unsynchronised, so concurrent first calls may look it up twice.
     */
    private static void writeWLogger(String tag, String msg) {
        try {
            if (wloggerMethod == null) {
                Class<?> loggerClass = Class.forName("com.nd.smartcan.commons.util.logger.Logger");
                wloggerMethod = loggerClass.getMethod("w", String.class, String.class);
            }
            if (wloggerMethod != null) {
                wloggerMethod.invoke(null, tag, msg);
            } else {
                Log.w(tag, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.w(tag, msg);
        }
    }

    /**
     * Uses the same lookup-and-fallback pattern as writeWLogger, caching eloggerMethod; when
     * reflection fails the message goes to Log.e.
     */
    private static void writeELogger(String tag, String msg) {
        try {
            if (eloggerMethod == null) {
                Class<?> loggerClass = Class.forName("com.nd.smartcan.commons.util.logger.Logger");
                eloggerMethod = loggerClass.getMethod("e", String.class, String.class);
            }
            if (eloggerMethod != null) {
                eloggerMethod.invoke(null, tag, msg);
            } else {
                Log.w(tag, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(tag, msg);
        }
    }

    /**
     * Uses the same pattern for the info level, caching iloggerMethod and falling back to Log.i.
     */
    private static void writeILogger(String tag, String msg) {
        try {
            if (iloggerMethod == null) {
                Class<?> loggerClass = Class.forName("com.nd.smartcan.commons.util.logger.Logger");
                iloggerMethod = loggerClass.getMethod("i", String.class, String.class);
            }
            if (iloggerMethod != null) {
                iloggerMethod.invoke(null, tag, msg);
            } else {
                Log.w(tag, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(tag, msg);
        }
    }
}
