/*
 * Static logging facade over android.util.Log that tags each line with the calling file name and
 * line number taken from the current stack, skipping classes registered as no-log, and formats
 * messages with String.format in Locale.US. Debug output is dropped unless DEBUG is true; the
 * other levels always log.
 */
package com.edmodo.edmodostudy.framework.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class LogUtils {
    private static boolean DEBUG = false;

    /**
     * Starts with LogUtils itself so its own frames never become the tag; classes added through
     * addNoLogClass are skipped the same way.
     */
    private static List<String> sNoLogClass = new ArrayList<>(
            Collections.singletonList(LogUtils.class.getName())
    );

    private static String sTagPrefix;

    public static void addNoLogClass(Class clazz) {
        if (clazz != null) {
            sNoLogClass.add(clazz.getName());
        }
    }

    private static boolean isNoLogClass(String className) {
        return sNoLogClass != null && sNoLogClass.contains(className);
    }

    public static void d(String msg, Object... args) {
        if (DEBUG) {
            Log.d(buildTag(), buildMessage(msg, args));
        }
    }

    public static void i(String msg, Object... args) {
        Log.i(buildTag(), buildMessage(msg, args));
    }

    public static void w(Throwable e) {
        Log.w(buildTag(), e);
    }

    public static void w(String msg, Object... args) {
        Log.w(buildTag(), buildMessage(msg, args));
    }

    public static void w(Throwable e, String msg, Object... args) {
        Log.w(buildTag(), buildMessage(msg, args), e);
    }

    public static void e(String msg, Object... args) {
        Log.e(buildTag(), buildMessage(msg, args));
    }

    public static void e(Throwable e, String msg, Object... args) {
        Log.e(buildTag(), buildMessage(msg, args), e);
    }

    // 以调用方的文件名和行号作为 tag，跳过不记录的类
    private static String buildTag() {
        String tag = "<unknown>";
        try {
            Throwable throwable = new Throwable();
            throwable = throwable.fillInStackTrace();
            StackTraceElement[] stackTraceElements = throwable.getStackTrace();
            for (int i = 2; i < stackTraceElements.length; i++) {
                boolean isNoLog = isNoLogClass(stackTraceElements[i].getClassName());
                if (!isNoLog) {
                    String fileName = stackTraceElements[i].getFileName();
                    // A frame with no file name or no dot in it throws here; the catch then leaves
                    // the tag as "<unknown>", as it also stays when every frame is no-log.
                    tag = fileName.substring(0, fileName.lastIndexOf('.'))
                            + "[" + stackTraceElements[i].getLineNumber() + "]";
                    break;
                }
            }
            if (sTagPrefix != null) {
                tag = String.format(Locale.US, "%s: %s", sTagPrefix, tag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tag;
    }

    private static String buildMessage(String msg, Object... args) {
        String result = msg;
        try {
            // Without args msg is used verbatim, so a literal % passes through; with args a bad
            // format turns the message into "null" instead of throwing.
            if (args != null && args.length != 0) {
                result = String.format(Locale.US, msg, args);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result == null ? "null" : result;
    }
}
