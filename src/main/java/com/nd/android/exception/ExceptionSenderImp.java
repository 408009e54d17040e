/*
 * Adapts ExceptionSender callbacks to this package. Integer levels become ExcLevel values. Queued
 * reports then go to ExceptionReporter.reportException, and immediate ones go to
 * ExceptionUploader.uploadImmediate. The two shorter reportException overloads only normalise
 * their arguments and funnel into the seven-argument one.
 */
package com.nd.android.exception;

import android.content.Context;

import com.nd.pluto.apm.extend.strategy.ExceptionSender;

import java.util.HashMap;
import java.util.Map;

public class ExceptionSenderImp implements ExceptionSender{
    @Override
    public void reportException(String logger, int errorCode, String message, Throwable throwable, int level, String context) {
        // An int code such as 404 is passed on as the string "404".
        this.reportException(logger, String.valueOf(errorCode), message, throwable, level, context);
    }

    @Override
    public void reportException(String logger, String errorCode, String message, Throwable throwable, int level, String context) {
        // A new empty map is passed when the caller gives no extras, so this path never hands null
        // extras onward.
        this.reportException(logger, errorCode, message, throwable, level, context, new HashMap());
    }

    @Override
    public void reportException(String logger, String errorCode, String message, Throwable throwable, int level, String context, Map<String, Object> extras) {
        // Level mapping: 0 gives WARN, 1 gives ERROR and 2 gives FATAL. Any other value, such as 3
        // or -1, keeps the WARN default.
        ExcLevel excLevel = ExcLevel.WARN;
        if(level == 0) {
            excLevel = ExcLevel.WARN;
        } else if(level == 1) {
            excLevel = ExcLevel.ERROR;
        } else if(level == 2) {
            excLevel = ExcLevel.FATAL;
        }

        ExceptionReporter.reportException(logger, errorCode, message, throwable, excLevel, context, extras);
    }

    @Override
    public void reportExceptionImmediate(Context context, int level, String logger, String errorCode, String message, String errorStack, String traceId, Map<String, Object> extras) {
        ExcLevel excLevel = ExcLevel.WARN;
        if(level == 0) {
            excLevel = ExcLevel.WARN;
        } else if(level == 1) {
            excLevel = ExcLevel.ERROR;
        } else if(level == 2) {
            excLevel = ExcLevel.FATAL;
        }

        // Immediate reports bypass ExceptionReporter. The level travels as excLevel.toString()
        // together with the caller's Context.
        ExceptionUploader.uploadImmediate(context, excLevel.toString(), logger, message, errorCode, errorStack, traceId, extras);
    }

}
