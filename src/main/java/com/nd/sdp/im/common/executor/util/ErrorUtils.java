/*
 * Thin wrappers that forward errors to ErrorProxy. The shorter overloads pass a null trace id.
 */
package com.nd.sdp.im.common.executor.util;

import com.nd.sdp.android.proxylayer.errorProxy.ErrorProxy;

public class ErrorUtils {

    public static void uploadErrorWithTraceId(String errorDescription, int errorCode, String nodeName,
                                   Throwable throwable, String traceId) {
        ErrorProxy.onError(errorDescription, errorCode, traceId, throwable);
    }

    public static void uploadError(String errorDescription, int errorCode, String nodeName, Throwable throwable) {
        uploadErrorWithTraceId(errorDescription, errorCode, nodeName, throwable, null);
    }

    public static void uploadError(String errorDescription, int errorCode, String nodeName) {
        // With no throwable supplied, a new one carrying nodeName as its message is created here,
        // so the report includes a stack trace of this call site.
        uploadErrorWithTraceId(errorDescription, errorCode, nodeName, new Throwable(nodeName), null);
    }
}
