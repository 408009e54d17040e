/*
 * Fans an exception report out to every ExceptionSender registered with AnnotationServiceLoader.
 * The senders are looked up lazily on first use and cached in a static read-only list. The
 * int-code and map-less send overloads convert their arguments and forward to the full send. That
 * full send logs the message through MafLog before calling each sender, while sendImmediate calls
 * the senders without logging.
 */
package com.nd.pluto.apm.extend.strategy;

import android.content.Context;

import com.torsavio.smartbaseutils.utils.ListUtils;
import com.nd.apm.MafLog;
import com.nd.sdp.android.serviceloader.AnnotationServiceLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ExceptionSenderManager {

    /**
     * Stays null until getExceptionSenders first runs.
     */
    private static List<ExceptionSender> exceptionSenders;

    public static List<ExceptionSender> getExceptionSenders() {

        // When the cache is missing or holds no senders, as ListUtils.isEmpty judges, the loader
        // is queried again, so a lookup that found nothing is repeated on the next call.
        if (ListUtils.isEmpty(exceptionSenders)) {
            List<ExceptionSender> list = new ArrayList<>();
            Iterable<ExceptionSender> iterable = AnnotationServiceLoader.load(ExceptionSender
                    .class);
            for (ExceptionSender obj : iterable) {
                list.add(obj);
            }
            // Copied and wrapped read-only so callers of getExceptionSenders cannot alter the
            // shared list.
            exceptionSenders = Collections.unmodifiableList(new ArrayList<>(list));
        }
        return exceptionSenders;
    }

    public static void send(String module, int code, String message, Throwable throwable,
                            int count,
                            String extra) {
        // Example: code 404 reaches the senders as the string "404".
        send(module, String.valueOf(code), message, throwable, count, extra);
    }

    public static void send(String module, String code, String message, Throwable throwable,
                            int count, String extra) {
        // A null map marks a report without context info.
        send(module, code, message, throwable, count, extra, null);
    }

    public static void send(String module, String code, String message, Throwable throwable,
                            int count, String extra, Map<String, Object> contextInfo) {

        MafLog.error(message);

        for (ExceptionSender sender : getExceptionSenders()) {
            // Null entries from the loader are skipped instead of stopping the loop with an
            // exception.
            if (sender != null) {
                sender.reportException(module, code, message, throwable, count, extra, contextInfo);
            }
        }
    }

    public static void sendImmediate(Context context, int nErrorCode, String strTarget,
                                     String strMethod, String strErrMsg,
                                     String strAdditionalInfo, String strUMSReportEvent,
                                     Map<String, Object> contextInfo) {
        for (ExceptionSender sender : getExceptionSenders()) {
            if (sender != null) {
                sender.reportExceptionImmediate(context, nErrorCode, strTarget, strMethod, strErrMsg, strAdditionalInfo,
                        strUMSReportEvent, contextInfo);
            }
        }
    }

}
