/*
 * Declares the reporter contract that ExceptionSenderManager loads through
 * AnnotationServiceLoader: deferred reports keyed by module and a code (int or String), and an
 * immediate report taking an Android Context.
 */
package com.nd.pluto.apm.extend.strategy;

import android.content.Context;

import java.util.Map;

public interface ExceptionSender {
    @SuppressWarnings("unused")
    void reportException(String module, int code, String message, Throwable throwable, int count,
                         String extra);

    @SuppressWarnings("unused")
    void reportException(String module, String code, String message, Throwable throwable, int count,
                         String extra);

    /**
     * ExceptionSenderManager.send routes its String-code calls here, passing a null map when the
     * caller gave no context info.
     */
    void reportException(String module, String code, String message, Throwable throwable,
                         int count,
                         String extra, Map<String, Object> map);


    void reportExceptionImmediate(Context context, int nErrorCode, String strTarget,
                                  String strMethod, String strErrMsg,
                                  String strAdditionalInfo, String strUMSReportEvent,
                                  Map<String, Object> contextInfo);


}
