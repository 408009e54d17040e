/*
 * Turns error callbacks into BusinessException reports sent through ExceptionReporter. The shorter
 * onError and onFatalError overloads pass null for a missing traceId or msg and chain down to the
 * fullest overload of their kind. Those two call uploadError with WARN or FATAL level
 * respectively. uploadError substitutes a default business name and fills in the message, and when
 * no message can be found it builds a new Throwable from the current call stack.
 */
package com.nd.sdp.im.saturn.spiimpl.error;

import android.text.TextUtils;

import com.nd.android.exception.BusinessException;
import com.nd.android.exception.ExcLevel;
import com.nd.android.exception.ExceptionReporter;
import com.nd.sdp.android.proxylayer.errorProxy.IErrorProxy;

import java.util.HashMap;
import java.util.Map;

public class SaturnFactoryErrorProxy implements IErrorProxy {

    @Override
    public void onError(String bizName, int key, Throwable throwable) {
        onError(bizName, key, null, throwable);
    }

    @Override
    public void onError(String bizName, int key, String traceId, Throwable throwable) {
        onError(bizName, key, traceId, null, throwable);
    }

    @Override
    public void onError(String bizName, int key, String traceId, String msg, Throwable throwable) {
        uploadError(bizName, key, traceId, msg, throwable, ExcLevel.WARN);
    }

    @Override
    public void onFatalError(String bizName, int key, String traceId, Throwable throwable) {
        onFatalError(bizName, key, traceId, null, throwable);
    }

    @Override
    public void onFatalError(String bizName, int key, String traceId, String msg, Throwable throwable) {
        uploadError(bizName, key, traceId, msg, throwable, ExcLevel.FATAL);
    }

    private void uploadError(String bizName, int key, String requestId, String msg, Throwable throwable, ExcLevel
            level) {
        Map<String, Object> extras = new HashMap<String, Object>();
        // Extras are filled before the null substitution below, so the "key" entry holds the raw
        // bizName, which may still be null.
        extras.put("key", bizName);
        extras.put("key2", key);

        if (bizName == null) {
            bizName = "unknown biz";
        }

        // Message fallback order is the explicit msg, then the throwable's own message, then a
        // stack dump. In the last case the throwable is replaced as well, so a throwable whose
        // message was null is discarded.
        if (msg == null) {
            if (throwable != null && throwable.getMessage() != null) {
                msg = throwable.getMessage();
            } else {
                msg = getInvokeStack();
                throwable = new Throwable(msg);
            }
        }
        // The int key becomes the error code text; for example, key 404 gives the code "404".
        BusinessException e = new BusinessException(bizName, key + "", msg);
        e.setLevel(level);
        e.setErrorStack(throwable);
        e.setExtras(extras);
        // The trace id is attached only when it is non-empty.
        if (!TextUtils.isEmpty(requestId)) {
            e.setTraceId(requestId);
        }
        ExceptionReporter.reportException(e);
    }

    private static String getInvokeStack() {
        String invorkStrack = "";
        Exception exc = new Exception("trace-stack");
        StackTraceElement[] stas = exc.getStackTrace();
        StringBuilder sStackTrace = new StringBuilder(invorkStrack);
        // Takes at most 15 frames of a freshly created exception, each prefixed by a space and
        // ending in a newline; the top frames are getInvokeStack itself and the uploadError chain
        // above it.
        int len = Math.min(15, stas.length);
        for (int i = 0; i < len; i++) {
            sStackTrace.append(" ").append(stas[i]).append("\n");
        }
        return sStackTrace.toString();
    }

    @Override
    public int getPriority() {
		return 5;
	}
}
