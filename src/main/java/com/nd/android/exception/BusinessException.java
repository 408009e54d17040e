/*
 * Holds one business error report: the required logger, error code and message, plus an optional
 * trace ID, stack text, extra fields and a severity level that defaults to WARN. The stack is
 * stored as text built from a Throwable, and extras can be set as a whole map or one pair at a
 * time.
 */
package com.nd.android.exception;

import android.text.TextUtils;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

/**
 * 说明：业务异常信息
 */

public class BusinessException implements Serializable {

    private static final long serialVersionUID = -6142530919446548614L;

    /* 自定义可见字段 */
    private String mErrorCode;

    private String mErrorStack;

    private Map<String, Object> mExtras;

    /* traceID */
    private String mTraceId;

    /* 异常等级 */
    private ExcLevel mLevel = ExcLevel.WARN;

    /* logger */
    private String mLogger;

    /* 异常信息 */
    private String mMessage;


    /**
     * 实例化一个业务异常信息，包含logger，errorCode，message
     *
     * @param logger     服务名（logger可根据模块自行制定格式，例如：可以是某接口的url  /video/getInfo 等等）
     * @param errorCode  错误码
     * @param message    错误信息
     */
    public BusinessException(String logger, String errorCode, String message) {
        // Any null or empty argument throws IllegalArgumentException; the setters below do not
        // repeat this check.
        if (TextUtils.isEmpty(logger) || TextUtils.isEmpty(errorCode) || TextUtils.isEmpty(message)) {
            throw new IllegalArgumentException("logger,errorCode,message不能为空");
        }
        this.mLogger = logger;
        this.mErrorCode = errorCode;
        this.mMessage = message;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(String errorCode) {
        this.mErrorCode = errorCode;
    }

    public String getErrorStack() {
        return mErrorStack;
    }

    /**
     * 传入一个异常信息，将堆栈信息转为字符串
     *
     * @param throwable 异常
     */
    public void setErrorStack(Throwable throwable) {
        this.mErrorStack = getStackTrace(throwable);
    }

    public Map<String, Object> getExtras() {
        return mExtras;
    }

    /**
     * 向mExtras传入一个Map，即额外需要添加的字段
     *
     * @param extras 待添加的字段，key：字段名   value：字段值
     */
    public void setExtras(Map<String, Object> extras) {
        // When no extras are held yet, the given map itself is stored, not a copy, so later
        // single-field additions write into the caller's map. Otherwise its entries are merged in,
        // and a key already present takes the new value.
        if (mExtras == null || mExtras.size() == 0) {
            mExtras = extras;
        } else {
            mExtras.putAll(extras);
        }
    }

    /**
     * 向mExtras里添加单个字段
     *
     * @param key   字段名
     * @param value 字段值
     */
    public void setExtras(String key, String value) {
        // A missing or empty map is replaced with a new HashMap holding just this pair.
        if (mExtras == null || mExtras.size() == 0) {
            Map<String, Object> data = new HashMap<>();
            data.put(key, value);
            mExtras = data;
        } else {
            mExtras.put(key, value);
        }
    }

    public String getLevel() {
        // Returns the enum's text form, so the caller sees a String rather than an ExcLevel.
        return mLevel.toString();
    }

    public void setLevel(ExcLevel level) {
        this.mLevel = level;
    }

    public String getLogger() {
        return mLogger;
    }

    public void setLogger(String logger) {
        this.mLogger = logger;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }

    public String getTraceId() {
        return mTraceId;
    }

    public void setTraceId(String traceId) {
        this.mTraceId = traceId;
    }

    /**
     * 根据错误信息获取错误堆栈信息
     *
     * @param throwable 异常
     * @return 将错误堆栈信息转为字符串
     */
    private String getStackTrace(Throwable throwable) {
        // The trace is printed into an in-memory writer and returned as one string; a null
        // throwable throws NullPointerException.
        final Writer result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        try {
            throwable.printStackTrace(printWriter);
            return result.toString();
        } finally {
            printWriter.close();
        }
    }
}
