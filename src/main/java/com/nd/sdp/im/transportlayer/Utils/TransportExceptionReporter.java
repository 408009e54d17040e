/*
 * Wraps a failure in a BusinessException carrying the module name "im-transportlayer", the given
 * code and message, and the cause as its error stack, marks it WARN, and passes it to
 * ExceptionReporter. The CODE_ constants are ready-made values for the code argument.
 */
package com.nd.sdp.im.transportlayer.Utils;

import com.nd.android.exception.BusinessException;
import com.nd.android.exception.ExcLevel;
import com.nd.android.exception.ExceptionReporter;

/**
 *  异常处理类
 */
public class TransportExceptionReporter {

    public static final String CODE_CACHE_ERROR = "CODE_CACHE_ERROR";
    public static final String CODE_ACTION_ERROR = "CODE_ACTION_ERROR";

    public static final String CODE_NOTIFY_ACTION_ERROR = "CODE_NOTIFY_ACTION_ERROR";
    public static final String CODE_NOTIFY_BINDER_ERROR = "CODE_NOTIFY_BINDER_ERROR";

    public static void reportException(String code, String msg, Throwable cause) {
        BusinessException businessException = new BusinessException("im-transportlayer", code, msg);
        businessException.setLevel(ExcLevel.WARN);
        businessException.setErrorStack(cause);
        ExceptionReporter.reportException(businessException);
    }
}
