/*
 * Single-method contract for sending an exception together with its module, code, message, level,
 * trace id and extra fields.
 */
package com.nd.smartcan.commons.util.helper;

import java.util.Map;

/**
 * 异常上报
 */
public interface IExceptionReporter {
    boolean reportException(String module, String code, String message, Exception cause, String level, String traceId,
                            Map<String, Object> extras);
}
