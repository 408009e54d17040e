/*
 * Validates a business error report, wraps it in a BusinessException and hands it to
 * ExceptionReporter, returning whether that call reported success. reportException gives up with a
 * warning log on a blank module, code or message. It then maps the level text to ExcLevel and
 * attaches the cause, trace id and extras only when each is non-null. Any exception thrown on the
 * way becomes false.
 */
package com.nd.smartcan.commons.utilsimp.helper;

import android.text.TextUtils;

import com.nd.android.exception.BusinessException;
import com.nd.android.exception.ExcLevel;
import com.nd.android.exception.ExceptionReporter;
import com.nd.smartcan.commons.util.helper.IExceptionReporter;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.Map;

/**
 * DefaultReporter实现
 *
 */
public class DefExceptionReporterImp implements IExceptionReporter{

	private static final String TAG = DefExceptionReporterImp.class.getSimpleName();

	public DefExceptionReporterImp(){
	}
	
	@Override
	public boolean reportException(String module,String code, String message,Exception cause,String level,String traceId,Map<String,Object> extras) {
		boolean result = false;
		try {
			
			if(TextUtils.isEmpty(module)) {
				Logger.w(TAG, "异常上报module为空");
				return result;
			}
			
			if(TextUtils.isEmpty(code)) {
				Logger.w(TAG, "异常上报code为空");
				return result;
			}
			
			if(TextUtils.isEmpty(message)) {
				Logger.w(TAG, "异常上报message为空");
				return result;
			}
			
			BusinessException exception = new BusinessException(module,code,message);
			
			// WARN is the default: the switch matches only the exact texts "warn", "error" and
			// "fatal", so null, "ERROR" or any other value is reported as WARN.
			ExcLevel excLevel = ExcLevel.WARN;
			if(level == null) {
				excLevel = ExcLevel.WARN;
			}
			else {
				switch(level) {
				case "warn":
					excLevel = ExcLevel.WARN;
					break;
				case "error":
					excLevel = ExcLevel.ERROR;
					break;
				case "fatal":
					excLevel = ExcLevel.FATAL;
					break;
				}
			}
			
			exception.setLevel(excLevel);
	
			if(cause != null) {
				exception.setErrorStack(cause);
			}
			
			if(traceId != null) {
				exception.setTraceId(traceId);
			}
			
			if(extras != null) {
				exception.setExtras(extras);
			}
			
			if(ExceptionReporter.reportException(exception)) {
				result = true;
				Logger.i(TAG, "异常储存成功");
			}
			else {
				result = false;
				Logger.i(TAG, "异常储存失败");
			}
			
		}
		catch(Exception exception) {
			// Failures inside BusinessException or ExceptionReporter never reach the caller; they
			// are logged and give false.
			result = false;
			Logger.w(TAG, exception.getMessage());
		}
		return result;
	}
}
