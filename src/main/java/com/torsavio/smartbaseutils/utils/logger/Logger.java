/*
 * Abstract logging wrapper whose subclasses supply a LoggerConfig. Each d, i, w and e overload
 * goes to log. That method drops the message unless getConfig() reports development mode, fills in
 * the format, appends any stack trace, and prints with the given tag or the default one. The
 * config field is static and is set by each constructor, so the default tag comes from the most
 * recently built logger, while the development check calls getConfig() each time.
 */
package com.torsavio.smartbaseutils.utils.logger;

import android.util.Log;

/**
 * 日志输出封装类
 */
public abstract class Logger {

    private static final String LOG_FORMAT = "%1$s\n%2$s";
    /**
     * This field is shared by all Logger instances and reassigned on every construction.
     */
    private static LoggerConfig config;

    public Logger() {
        config = getConfig();
    }

    /**
     * 由子类提供日志配置
     */
    public abstract LoggerConfig getConfig();

    /**
     * This is an inner class that is not static, so an instance needs an enclosing Logger, for
     * example by being created inside getConfig.
     */
    public class LoggerConfig {
        public boolean isDevelop = false;
        public String tag = "Mars";

        public LoggerConfig(boolean isDevelop, String tag) {
            this.isDevelop = isDevelop;
            this.tag = tag;
        }
    }

    public void d(String tag, String format, Object... args) {
        log(tag, Log.DEBUG, null, format, args);
    }

    public void d(String format, Object... args) {
        log(null, Log.DEBUG, null, format, args);
    }

    public void i(String tag, String format, Object... args) {
        log(tag, Log.INFO, null, format, args);
    }

    public void i(String format, Object... args) {
        log(null, Log.INFO, null, format, args);
    }

    public void w(String tag, String format, Object... args) {
        log(tag, Log.WARN, null, format, args);
    }

    public void w(String format, Object... args) {
        log(null, Log.WARN, null, format, args);
    }

    public void e(String tag, Throwable t) {
        // This passes a null format and no arguments, so log falls back to the throwable's
        // message.
        log(tag, Log.ERROR, t, null);
    }

    public void e(Throwable t) {
        log(null, Log.ERROR, t, null);
    }

    public void e(String tag, String format, Object... args) {
        log(tag, Log.ERROR, null, format, args);
    }

    public void e(String format, Object... args) {
        log(null, Log.ERROR, null, format, args);
    }

    public void e(String tag, Throwable t, String s, Object... args) {
        log(tag, Log.ERROR, t, s, args);
    }

    public void e(Throwable t, String s, Object... args) {
        log(null, Log.ERROR, t, s, args);
    }

    private void log(String tag, int priority, Throwable t, String format, Object... args) {
        if (!getConfig().isDevelop) {
            return;
        }

        // With no args the format is printed as given, so a literal percent sign in a plain
        // message is not read as a format specifier.
        if (args.length > 0) {
            format = String.format(format, args);
        }

        if (t != null) {
            if (format == null) {
                format = t.getMessage();
            }
            // For example, the message "load failed" with an exception becomes "load failed", a
            // newline, and then the full stack trace.
            format = String.format(LOG_FORMAT, format, Log.getStackTraceString(t));
        }

        // A null tag falls back to the tag of the shared config, which was set in the constructor.
        Log.println(priority, tag == null ? config.tag : tag, format);
    }

}
