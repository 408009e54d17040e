/*
 * Starts and routes exception uploads. startUploadService stores the executor in
 * ExceptionReporterUtils and triggers one uploadWithNetwork pass, moved onto the executor when
 * called from the main thread. The uploadImmediate overloads send a single report at once, taking
 * the Context from ContextProvider or from the caller.
 */
package com.nd.android.exception;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.Executor;

public class ExceptionUploader {

    private static final String TAG = "ExceptionUploader";

    public static void startUploadService(Executor executor) {
        ExceptionReporterUtils.setExecutor(executor);
        uploadException(executor);
    }

    private static void uploadException(final Executor executor) {
        // On the main thread the upload is handed to the executor; on any other thread it runs
        // synchronously on the caller's thread. With a null executor on the main thread nothing is
        // uploaded and only an error is logged.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (null != executor) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        upload();
                    }
                });
            }else {
                Log.e(TAG,"uploadException: executor is null");
            }
        } else {
            upload();
        }
    }

    private static void upload() {
        // Without a Context in ContextProvider the pass is skipped with no log.
        if (ContextProvider.hasContext()) {
            ExceptionReporterUtils.uploadWithNetwork(ContextProvider.getContext());
        }
    }

    public static void uploadImmediate(String level, String logger, String message, String errorCode, String errorStack, String traceId, Map<String, Object> extras) {
        if (ContextProvider.hasContext()) {
            ExceptionReporterUtils.uploadWithImmediate(ContextProvider.getContext(), level, logger, message, errorCode, errorStack, traceId, extras);
        } else {
            Log.v(TAG, "uploadImmediate context is null");
        }
    }
    public static void uploadImmediate(Context context, String level, String logger, String message, String errorCode, String errorStack, String traceId, Map<String, Object> extras) {
        if (null != context) {
            // The application context is passed on instead of the caller's Context, such as an
            // Activity.
            ExceptionReporterUtils.uploadWithImmediate(context.getApplicationContext(), level, logger, message, errorCode, errorStack, traceId, extras);
        } else {
            Log.v(TAG, "uploadImmediate context is null");
        }
    }
}
