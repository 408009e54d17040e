/*
 * A static logging facade that forwards every call to one replaceable ILoggerStrategy, which
 * starts as LoggerStrategyDefault. The Class-based overloads turn the class into a tag and
 * delegate to the String-tag overloads. setStrategy changes the target for every later call in the
 * process.
 */
package com.nd.sdp.im.transportlayer.Utils;

import com.nd.smartcan.commons.util.logger.ILoggerStrategy;
import com.nd.smartcan.commons.util.logger.LoggerStrategyDefault;

/**
 * IMs 日志输出类
 * 
 */
public class IMLogger {

	private static ILoggerStrategy mLogger = new LoggerStrategyDefault();

	/**
	 * 是否默认Logger
	 */
	public static boolean isDefaultLogger() {
		return mLogger instanceof LoggerStrategyDefault;
	}

	/**
	 * 设置日志输出策略类
	 * @param logger 输出策略
	 */
	public static void setStrategy(ILoggerStrategy logger) {
		mLogger = logger;
	}

	public static void d(Class<? extends Object> clazz, String msg) {
		d(getTag(clazz), msg);
	}

	public static void e(Class<? extends Object> clazz, String msg) {
		e(getTag(clazz), msg);
	}

	public static void i(Class<? extends Object> clazz, String msg) {
		i(getTag(clazz), msg);
	}

	public static void v(Class<? extends Object> clazz, String msg) {
		v(getTag(clazz), msg);
	}

	public static void w(Class<? extends Object> clazz, String msg) {
		w(getTag(clazz), msg);
	}

	public static void write(Class<? extends Object> clazz, int level, String msg) {
		write(level, getTag(clazz), msg);
	}

	private static String getTag(Class<? extends Object> clazz) {
		// Keeps the text after the last dot of the binary name, e.g. com.a.Foo becomes Foo. A
		// nested class keeps its $ part, as in Outer$Inner.
		return clazz.getName().substring(clazz.getName().lastIndexOf('.') + 1);
	}

	public static void v(String tag, String msg) {
		mLogger.v(tag, msg);
	}

	public static void write(int level, String tag, String msg) {
		mLogger.write(level, tag, msg);
	}

	public static void w(String tag, String msg) {
		mLogger.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		mLogger.e(tag, msg);
	}

	public static void d(String tag, String msg) {
		mLogger.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		mLogger.i(tag, msg);
	}

	/**
	 * Refresh caching strategy, high priority levels will be written to disk
	 * immediately, and then call the refresh method for immediate effect.
	 */
	public static void refreshBuffer() {
		// The field is read once, so a concurrent setStrategy cannot swap the object between the
		// type check and the call. Strategies that are not ILoggerStrategyEx are skipped.
		ILoggerStrategy logger = mLogger;
		if (logger instanceof ILoggerStrategyEx) {
			((ILoggerStrategyEx) logger).refreshBuffer();
		}
	}
}
