/*
 * Sends log lines to android.util.Log without a compile-time dependency on it. Each level method
 * passes its numeric level, tag and message to one reflective println helper. That helper looks up
 * the Log class and its println method on first use, caches both in static fields and reuses them
 * afterwards. Any failure, including running where android.util.Log is absent, is printed as a
 * stack trace and the message is dropped.
 */
package com.nd.sdp.android.proxylayer.logProxy;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DefaultLogProxy implements ILogProxy {
    /**
     * Cached reflective lookups shared by every instance; both stay null until a lookup succeeds,
     * so a failed lookup is retried on the next log call.
     */
    private static Class<?> logClazz;
    private static Method printlnMethod;

    @Override
    public int getPriority() {
        return 0;
    }

    // Priority values match android.util.Log.DEBUG / INFO / WARN / ERROR / VERBOSE
    @Override
    public void d(String tag, String message) {
        println(3, tag, message);
    }

    @Override
    public void i(String tag, String message) {
        println(4, tag, message);
    }

    @Override
    public void w(String tag, String message) {
        println(5, tag, message);
    }

    @Override
    public void e(String tag, String message) {
        println(6, tag, message);
    }

    @Override
    public void v(String tag, String message) {
        println(2, tag, message);
    }

    // Calls android.util.Log.println through reflection
    private static void println(final int level, final String tag, final String msg) {
        try {
            if (logClazz == null) {
                logClazz = Class.forName("android.util.Log");
            }
            if (printlnMethod == null) {
                printlnMethod = logClazz.getMethod("println", int.class, String.class, String.class);
            }

            // The first argument is null because Log.println is static.
            printlnMethod.invoke(null, level, tag, msg);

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
