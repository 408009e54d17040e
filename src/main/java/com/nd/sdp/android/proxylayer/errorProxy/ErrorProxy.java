/*
 * Static front for error reporting: each onError and onFatalError call is forwarded unchanged to
 * one IErrorProxy, the first of the sorted service-loader results or DefaultErrorProxy if none
 * exists. Separately, every IErrorDisplayProxy found is registered under the exception class it
 * reports, and getDisplayMessage uses that map to turn a throwable into a user-facing message,
 * falling back to getMessage.
 */
package com.nd.sdp.android.proxylayer.errorProxy;

import android.content.Context;

import com.nd.sdp.android.proxylayer.ServiceLoaderUtils;
import com.nd.sdp.android.proxylayer.logProxy.LogProxy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用错误/异常统一反馈机制
 */

public class ErrorProxy {

    private static final String TAG = "ErrorProxyHandler";

    private static IErrorProxy mErrorProxy;
    /**
     * Keyed by exact exception class and filled only in the static block. If two display proxies
     * report the same class, the one loaded later replaces the earlier, since these proxies are
     * not sorted.
     */
    private static final Map<Class, IErrorDisplayProxy> mErrorDisplayMap = new HashMap<>();

    static {
        List<IErrorProxy> errorProxies = ServiceLoaderUtils.getFromServiceLoaderAndSort(IErrorProxy.class);
        if (!errorProxies.isEmpty()) {
            mErrorProxy = errorProxies.get(0);
        } else {
            mErrorProxy = new DefaultErrorProxy();
        }

        List<IErrorDisplayProxy> errorDisplays = ServiceLoaderUtils.getFromServiceLoader(IErrorDisplayProxy.class);
        for (IErrorDisplayProxy errorDisplay : errorDisplays) {
            Class clazz = errorDisplay.getSupportExceptionClass();
            // A proxy that returns null for its class is skipped and can never be chosen.
            if (clazz != null) {
                mErrorDisplayMap.put(clazz, errorDisplay);
            }
        }
    }

    /**
     * 回调返回服务器API错误/异常统一反馈
     */
    public static void onError(String tag, int flag, Throwable e) {
        // Routes to the implementation's three-argument onError.
        mErrorProxy.onError(tag, flag, e);
    }

    /**
     * 回调返回服务器API错误/异常统一反馈
     */
    public static void onError(String tag, int flag, String activity, Throwable e) {
        mErrorProxy.onError(tag, flag, activity, e);
    }

    /**
     * 回调返回本地错误/异常/代码不规范
     */
    public static void onError(String tag, int flag, String activity, String fragment, Throwable e) {
        mErrorProxy.onError(tag, flag, activity, fragment, e);
    }

    /**
     * 回调返回本地fatal级别错误/异常
     */
    public static void onFatalError(String tag, int flag, String fragment, Throwable e) {
        mErrorProxy.onFatalError(tag, flag, fragment, e);
    }

    /**
     * 回调返回本地fatal级别错误/异常
     */
    public static void onFatalError(String tag, int flag, String activity, String fragment, Throwable e) {
        mErrorProxy.onFatalError(tag, flag, activity, fragment, e);
    }


    /**
     * 得到友善的错误信息
     *
     * @param e 错误
     */
    public static String getDisplayMessage(Context context, Throwable e) {
        if (e == null) {
            // A null throwable yields null rather than an empty message.
            return null;
        }
        if (mErrorDisplayMap.isEmpty()) {
            LogProxy.e(TAG, "can't found any implementation for IErrorDisplay");
            return e.getMessage();
        } else {
            // The lookup uses the exact runtime class, so a subclass of a registered exception is
            // not matched. A wrapper is looked through: its causes are tried in turn, and the
            // first one with a display proxy is shown. Otherwise getMessage is the fallback.
            for (Throwable cause = e; cause != null; cause = cause.getCause()) {
                // Example: e is a wrapper whose cause is an instance of registered class X; the
                // wrapper's own class misses, the loop steps to the cause, finds X's proxy and
                // returns a message built from the cause, not the wrapper.
                IErrorDisplayProxy errorDisplay = mErrorDisplayMap.get(cause.getClass());
                if (errorDisplay != null) {
                    return errorDisplay.getDisplayMessage(context, cause);
                }
            }
            // The log names only the outermost class, even though its causes were also tried.
            LogProxy.e(TAG, "can't found any IErrorDisplay implementation for exception:" + e.getClass());
            return e.getMessage();
        }
    }

}
