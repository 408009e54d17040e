/*
 * Default ILogPrinter that writes to android.util.Log.println through reflection, caching the
 * class and method in static fields after the first lookup. Every failure is printed as a stack
 * trace and swallowed, so a log call never throws to its caller.
 */
package com.nd.im.logger.provider;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 默认日志打印
 */
public class DefaultLogPrinter implements ILogPrinter {
    private static Class<?> logClazz;
    //android.util.Log.println
    private static java.lang.reflect.Method printlnMethod;

    // 优先级数值与 android.util.Log 的常量一致
    @Override
    public void d(String TAG, String msg) {
        println(3, TAG, msg);
    }

    @Override
    public void i(String TAG, String msg) {
        println(4, TAG, msg);
    }

    @Override
    public void w(String TAG, String msg) {
        println(5, TAG, msg);
    }

    @Override
    public void e(String TAG, String msg) {
        println(6, TAG, msg);
    }

    @Override
    public void v(String TAG, String msg) {
        println(2, TAG, msg);
    }

    private static void println(int priority, String TAG, String msg) {
        try {
            //利用反射将log打印出来
            if (logClazz == null) {
                // Where this class is missing, every call ends in the catch, logClazz stays null
                // and the lookup is retried on the next call.
                logClazz = Class.forName("android.util.Log");
            }
            if (printlnMethod == null) {
                printlnMethod = logClazz.getMethod("println", int.class, String.class, String.class);
            }
            // println is static, so the receiver is null; the int priority is boxed into the
            // argument array.
            printlnMethod.invoke(null, priority, TAG, msg);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
