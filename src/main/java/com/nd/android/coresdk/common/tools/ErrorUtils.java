/*
 * Sends SDK error reports to ErrorProxy and writes exception and call-stack details to the log.
 * Every uploadError overload ends in uploadErrorWithTraceId with a null trace id, and wraps plain
 * strings in a new Throwable when the caller has no exception. uploadFatalError goes to
 * ErrorProxy's fatal entry point instead. logger and printInvokeStack write to the log and do not
 * call ErrorProxy.
 */
package com.nd.android.coresdk.common.tools;

import com.nd.sdp.android.proxylayer.errorProxy.ErrorProxy;
import com.nd.sdp.android.proxylayer.logProxy.LogProxy;
import com.nd.smartcan.commons.util.logger.Logger;

public class ErrorUtils {
	
	public static void uploadErrorWithTraceId(String beeModuleName, int errorCode, String errorTitle,
                                              Throwable errorMsg, String traceId) {
        ErrorProxy.onError(beeModuleName, errorCode, traceId, errorTitle, errorMsg);
		
	}
	
	/**
	 * 记录错误信息并提交错误日志，主要用于记录sdk的异常错误情况
	 * @param beeModuleName
	 * @param errorCode
	 * @param errorTitle
	 * @param errorMsg
	 */
	public static void uploadError(String beeModuleName, int errorCode, String errorTitle, Throwable errorMsg){
		uploadErrorWithTraceId(beeModuleName, errorCode, errorTitle, errorMsg, null);
	}
	
	public static void uploadError(String beeModuleName, int errorCode, String errorTitle){
		// The title doubles as the Throwable's message, so the report still carries a throwable
		// when the caller had none.
		Throwable errorMsg = new Throwable(errorTitle);
		uploadErrorWithTraceId(beeModuleName, errorCode, errorTitle, errorMsg, null);
	}
	
	public static void uploadError(String beeModuleName, String errorTitle, String errorMsg){
		Throwable error = new Throwable(errorMsg);
		// This overload has no code parameter, so it always reports error code 0, and errorMsg
		// becomes the Throwable's message.
		uploadErrorWithTraceId(beeModuleName, 0, errorTitle, error, null);
	}
	
	public static void uploadFatalError(String beeModuleName, String errorTitle, String errorMsg){
	    Throwable error = new Throwable(errorMsg);
        ErrorProxy.onFatalError(beeModuleName,0, null, errorTitle, error);
	}
	
	public static void logger(String tag, Exception e) {		
		if (null == e) {			
			return;
		}
		
		if (null == tag) {
			tag = "chatLog";
		}
		
		e.printStackTrace();		
		
		LogProxy.e(tag, e.getMessage());
	}
	
	public static String printInvokeStack(String tag, int levels) {
		StringBuilder sbMsg = new StringBuilder("");
		// The Exception exists only to capture the current stack, so frame 0 is this method and
		// the later frames are its callers.
		Exception e = new Exception("trace-stack");
		StackTraceElement[] stacks = e.getStackTrace();
		int nums = 0;
		// A levels value of 0 or less prints the whole stack; otherwise the count is capped at the
		// stack depth, e.g. levels 5 on a 3-frame stack prints 3 lines.
		if (levels <= 0 ) {
			nums = stacks.length;
		} else {
			nums =  stacks.length  < levels ? stacks.length : levels;
		}

		for (int i = 0; i < nums; i++) {
			sbMsg.append(" ");
			sbMsg.append(stacks[i]);
			sbMsg.append("\n");
		}

		Logger.w(tag,sbMsg.toString());

		return  sbMsg.toString();
	}
}
