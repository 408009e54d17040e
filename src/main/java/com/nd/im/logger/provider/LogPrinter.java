package com.nd.im.logger.provider;

import com.nd.sdp.android.serviceloader.AnnotationServiceLoader;

import java.util.Iterator;
import java.util.ServiceLoader;

/**
 * 日志打印
 */
public class LogPrinter {

    /**
     * The first printer found is cached for the whole process. Printers registered later are never
     * consulted.
     */
    private static ILogPrinter userLogPrinter;
    private static DefaultLogPrinter defaultLogPrinter = new DefaultLogPrinter();

    /**
     * verbose log level printer 冗余日志
     *
     * @param TAG tag
     * @param msg msg
     */
    public static void v(String TAG, String msg) {
        getLogPrinter().v(TAG, msg);
    }

    /**
     * warn log level printer 警告
     *
     * @param TAG tag
     * @param msg msg
     */
    public static void w(String TAG, String msg) {
        getLogPrinter().w(TAG, msg);
    }

    /**
     * error log level printer 错误
     *
     * @param TAG tag
     * @param msg msg
     */
    public static void e(String TAG, String msg) {
        getLogPrinter().e(TAG, msg);
    }

    /**
     * debug log level printer 调试
     *
     * @param TAG tag
     * @param msg msg
     */
    public static void d(String TAG, String msg) {
        getLogPrinter().d(TAG, msg);
    }

    /**
     * info log level printer 信息
     *
     * @param TAG tag
     * @param msg msg
     */
    public static void i(String TAG, String msg) {
        getLogPrinter().i(TAG, msg);
    }

    private static ILogPrinter getLogPrinter() {
        if (userLogPrinter != null) {
            return userLogPrinter;
        }
        // The annotation loader is tried before ServiceLoader. If neither gives a non-null
        // printer, a new DefaultLogPrinter is cached, separate from defaultLogPrinter.
        userLogPrinter = getILogPrinter();
        if (userLogPrinter != null) {
            return userLogPrinter;
        }
        userLogPrinter = new DefaultLogPrinter();
        return userLogPrinter;
    }

    /**
     * 获取默认的打印类
     */
    public static DefaultLogPrinter getDefaultLogPrinter() {
        // Returns the shared default, not the fallback that getLogPrinter caches.
        if (defaultLogPrinter == null) {
            defaultLogPrinter = new DefaultLogPrinter();
        }
        return defaultLogPrinter;
    }

    private static ILogPrinter getILogPrinter() {
        ILogPrinter logPrinter = null;
        Iterator<ILogPrinter> iterator = AnnotationServiceLoader.load(ILogPrinter.class).iterator();
        // Null entries are skipped, and the first non-null printer wins.
        if (null != iterator) {
            while (iterator.hasNext()) {
                logPrinter = iterator.next();
                if (null != logPrinter) {
                    break;
                }

            }
        }
        if (logPrinter == null) {
            // Loads through the interface's own class loader.
            Iterator<ILogPrinter> iteratorService = ServiceLoader.load(ILogPrinter.class, ILogPrinter.class.getClassLoader()).iterator();
            if (null != iteratorService) {
                while (iteratorService.hasNext()) {
                    logPrinter = iteratorService.next();
                    if (null != logPrinter) {
                        break;
                    }

                }
            }
        }
        return logPrinter;
    }
}
