/*
 * Supplies the application context for the exception reporter, preferring the one AppContextUtils
 * holds and falling back to a context set here.
 */
package com.nd.android.exception;

import android.app.Application;
import android.content.Context;

import com.nd.smartcan.frame.util.AppContextUtils;

/**
 * <p> Description: 提供与getContext() 的全局方法, 设置初始的sContext.
 *                   不要存储一个对象, 导致整个app没法GC回收掉。
 */
final class ContextProvider {

    private static Context sContext;

    public ContextProvider() {
    }

    public static Context getContext() {
        if (null != AppContextUtils.getContext()) {
            return AppContextUtils.getContext().getApplicationContext();
        }
        if (null == sContext) {
            return null;
        }
        return sContext.getApplicationContext();
    }

    public static void setContext(Context context) {
        if (null != context) {
            // Only the application context is kept, so an Activity passed in is not held by this
            // static field; null is ignored.
            sContext = context.getApplicationContext();
        }
    }

    public static boolean hasContext() {
        return null != AppContextUtils.getContext() || null != sContext;
    }

    public static Application getApplication() {
        if (null != getContext()) {
            return (Application) getContext().getApplicationContext();
        }
        return null;
    }

}
