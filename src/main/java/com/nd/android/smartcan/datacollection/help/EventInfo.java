/*
 * Immutable record of one traced event: the caller's package, trace name, method, phase and
 * free-text message, stamped with the time it was constructed.
 */
package com.nd.android.smartcan.datacollection.help;

import android.content.Context;

/**
 * 一条采集事件
 */
public class EventInfo {
    private final String mPackageName;
    private final String mTraceName;
    private final String mMethodName;
    private final String mPhase;
    private final String mMessage;
    private final long mTime;

    /**
     * @param traceName 跟踪名（TAG），事件按它分组保存
     * @param phase     "begin"、"middle" 或 "end"
     */
    public EventInfo(Context context, String traceName, String methodName, String phase, String message) {
        // A null context is allowed and leaves the package name null.
        mPackageName = context == null ? null : context.getPackageName();
        mTraceName = traceName;
        mMethodName = methodName;
        mPhase = phase;
        mMessage = message;
        // Wall-clock milliseconds at creation, so the time records when the event happened rather
        // than when it was buffered or saved.
        mTime = System.currentTimeMillis();
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getTraceName() {
        return mTraceName;
    }

    public String getMethodName() {
        return mMethodName;
    }

    public String getPhase() {
        return mPhase;
    }

    public String getMessage() {
        return mMessage;
    }

    public long getTime() {
        return mTime;
    }
}
