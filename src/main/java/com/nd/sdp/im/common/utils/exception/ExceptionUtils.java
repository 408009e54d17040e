/*
 * Pulls error details out of a throwable's cause chain for two exception types that are matched by
 * fully qualified class name. Each public lookup walks down getCause for at most 10 throwables and
 * stops early at a cause equal to the starting one. It returns the first non-empty code, JSON or
 * message found, and null otherwise. Code and JSON come from a getExtraErrorInfo object read
 * through reflection.
 */
package com.nd.sdp.im.common.utils.exception;

import android.content.Context;

import com.nd.sdp.android.proxylayer.errorProxy.ErrorProxy;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

/**
 * 
 * 异常工具类。
 */
public class ExceptionUtils {
    /**
     * Delegates entirely to ErrorProxy; none of the cause-chain walking below applies here.
     */
    public static String getDisplayMessage(Context context, Throwable ex) {
        return ErrorProxy.getDisplayMessage(context,ex);
    }

    private static boolean isDaoException(Throwable ex) {
        String daoExClzName = "com.nd.smartcan.frame.exception.DaoException";
        // The class name must match exactly, so subclasses of this exception are not recognised.
        if (daoExClzName.equals(ex.getClass().getName())) {
            return true;
        }

        return false;
    }
    
    private static boolean isResourceException(Throwable ex) {
        String resourceExClzName = "com.nd.smartcan.core.restful.ResourceException";
        if (resourceExClzName.equals(ex.getClass().getName())) {
            return true;
        }

        return false;
    }

    /**
     * Calls getExtraErrorInfo().getCode() reflectively; any failure, such as a missing method or a
     * non-String result, is printed and yields null.
     */
    private static String getExtraErrorInfoCode(Throwable ex) {
        String code = null;
        try {
            Method getExtraErrorInfoMethod = ex.getClass().getMethod("getExtraErrorInfo");
            Object extraErrorInfo = getExtraErrorInfoMethod.invoke(ex);
            if (extraErrorInfo != null) {
                Method getCodeMethod = extraErrorInfo.getClass().getMethod("getCode");
                code = (String) getCodeMethod.invoke(extraErrorInfo);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return code;
    }

    /**
     * Follows the same reflective path as getExtraErrorInfoCode, but reads getJson.
     */
    private static String getExtraErrorInfoJson(Throwable ex) {
        String json = null;
        try {
            Method getExtraErrorInfoMethod = ex.getClass().getMethod("getExtraErrorInfo");
            Object extraErrorInfo = getExtraErrorInfoMethod.invoke(ex);
            if (extraErrorInfo != null) {
                Method getJsonMethod = extraErrorInfo.getClass().getMethod("getJson");
                json = (String) getJsonMethod.invoke(extraErrorInfo);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return json;
    }
    
    /**
     * 从异常链中获取DaoException或ResourceException的错误码。
     * 
     * @return 返回解析的错误码，如果解析不出来返回null。
     */
    public static String getErrorCode(Throwable ex) {
        if (ex == null) {
            return null;
        }

        // visited holds only the starting throwable, so it stops a chain that loops back to it;
        // maxLoop caps the walk at 10 throwables in every case.
        Set<Throwable> visited = new HashSet<Throwable>();
        visited.add(ex);
        int maxLoop = 10;
        String code = "";
        for (int i = 0; i < maxLoop; i++) {
            // Throwables of other types contribute nothing, and the walk moves on to their cause.
            if (isDaoException(ex) || isResourceException(ex)) {
                code = getExtraErrorInfoCode(ex);
            } else {
                code = "";
            }

            // For example, a RuntimeException wrapping a ResourceException whose extra-info code
            // is non-empty returns that code on the second pass; a null or empty code continues
            // the walk.
            if (!isEmpty(code)) {
                return code;
            } else {
                Throwable cause = ex.getCause();
                if (cause != null && !visited.contains(cause)) {
                    ex = cause;
                } else {
                    break;
                }
            }
        }

        // Reached when the chain ends, loops back to the start, or 10 throwables were checked
        // without a non-empty value.
        return null;
    }

    /**
     * Walks the chain the same way as getErrorCode, but returns the first non-empty extra-info
     * JSON.
     */
    public static String getErrorJson(Throwable ex) {
        if (ex == null) {
            return null;
        }

        Set<Throwable> visited = new HashSet<Throwable>();
        visited.add(ex);
        int maxLoop = 10;
        String json = "";

        for (int i = 0; i < maxLoop; i++) {
            if (isDaoException(ex) || isResourceException(ex)) {
                json = getExtraErrorInfoJson(ex);
            } else {
                json = "";
            }

            if (!isEmpty(json)) {
                return json;
            } else {
                Throwable cause = ex.getCause();
                if (cause != null && !visited.contains(cause)) {
                    ex = cause;
                } else {
                    break;
                }
            }
        }

        return null;
    }

    /**
     * 从异常链中获取DaoException或ResourceException的错误信息。
     * 
     * @return DaoException或ResourceException的错误信息，没有则返回null。
     */
    public static String getDaoOrResourceExceptionMessage(Throwable ex) {
        if (ex == null) {
            return null;
        }

        Set<Throwable> visited = new HashSet<Throwable>();
        visited.add(ex);
        int maxLoop = 10;
        String message = "";

        for (int i = 0; i < maxLoop; i++) {
            if (isDaoException(ex) || isResourceException(ex)) {
                // Uses the throwable's own getMessage rather than its extra info, so no reflection
                // is needed for this lookup.
                message = ex.getMessage();
            } else {
                message = "";
            }

            if (!isEmpty(message)) {
                return message;
            } else {
                Throwable cause = ex.getCause();
                if (cause != null && !visited.contains(cause)) {
                    ex = cause;
                } else {
                    break;
                }
            }
        }

        return null;
    }

    /**
     * True for null or zero length; text made only of whitespace counts as non-empty.
     */
    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }
}
