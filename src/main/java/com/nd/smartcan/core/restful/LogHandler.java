/*
 * Routes log calls to an ILog installed through setIlog, falling back to Logger while none is set.
 * The hook is static and shared by all callers in the process, and setIlog(null) restores the
 * fallback.
 */
package com.nd.smartcan.core.restful;

import com.nd.smartcan.commons.util.logger.Logger;

/**
 * @ClassName: LogHandler
 */
public final class LogHandler {

	private static ILog mILog = null;
	
	private LogHandler() {}
	
	public static void setIlog(ILog log) {
		mILog = log;
	}
	
	public static void e(String TAG, String msg) {
		if (null != mILog)
			mILog.e(TAG,msg);
		else
			Logger.e(TAG, msg);
	}
	
	public static void w(String TAG, String msg) {
		if (null != mILog)
			mILog.w(TAG, msg);
		else
			Logger.w(TAG, msg);
	}
	
	public static void d(String TAG, String msg) {
		if (null != mILog)
			mILog.d(TAG, msg);
		else
			Logger.d(TAG, msg);
	}
	
	public static void i(String TAG, String msg) {
		if (null != mILog)
			mILog.i(TAG, msg);
		else
			Logger.i(TAG, msg);
	}
}
