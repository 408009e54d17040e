/*
 * Static logging facade that forwards every call to one shared ILoggerStrategy, which is
 * LoggerStrategyDefault until replaced. The Class overloads derive the tag from the class's simple
 * name and then call the String overloads.
 */
package com.nd.smartcan.commons.util.logger;

/**
 * 日志输出类，具体输出由 {@link #setStrategy(ILoggerStrategy)} 设置的策略完成
 */
public final class Logger {

    /**
     * volatile makes a strategy set on one thread visible to logging on other threads without
     * locking.
     */
    private static volatile ILoggerStrategy sStrategy = new LoggerStrategyDefault();

    private Logger() {
    }

    /**
     * 设置日志输出策略，null 恢复默认策略
     */
    public static void setStrategy(ILoggerStrategy strategy) {
        // Null installs a fresh default, so the field is never null and no log call needs a null
        // check.
        sStrategy = strategy == null ? new LoggerStrategyDefault() : strategy;
    }

    public static void v(String tag, String msg) {
        sStrategy.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        sStrategy.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        sStrategy.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        sStrategy.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        sStrategy.e(tag, msg);
    }

    public static void v(Class<?> clazz, String msg) {
        v(getTag(clazz), msg);
    }

    public static void d(Class<?> clazz, String msg) {
        d(getTag(clazz), msg);
    }

    public static void i(Class<?> clazz, String msg) {
        i(getTag(clazz), msg);
    }

    public static void w(Class<?> clazz, String msg) {
        w(getTag(clazz), msg);
    }

    public static void e(Class<?> clazz, String msg) {
        e(getTag(clazz), msg);
    }

    private static String getTag(Class<?> clazz) {
        // A null class gives the literal tag "null", and an anonymous class gives an empty tag.
        return clazz == null ? "null" : clazz.getSimpleName();
    }
}
