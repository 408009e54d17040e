/*
 * Sends an exception's message and stack trace to the operator. The trace is converted into
 * TStackTraceElement entries because that is the element type onExceptionHappened takes.
 */
package com.nd.sdp.im.transportlayer.crossprocess.notification.action;

import android.os.RemoteException;

import com.nd.sdp.im.transportlayer.aidl.outstream.TStackTraceElement;
import com.nd.sdp.im.transportlayer.crossprocess.notification.BaseNotificationAction;

/**
 * 收到异常时进行通知。
 *
 */
public class ExceptionNotificationAction extends BaseNotificationAction {

    private Exception exception;

    /**
     * A null exception is rejected here, which lets doAction call getStackTrace without a check.
     */
    public ExceptionNotificationAction(Exception exception) {

        if (exception == null) {
            throw new IllegalArgumentException("Param exception can not be null.");
        }

        this.exception = exception;
    }

    @Override
    protected void doAction() {
        // The trace is converted before the remote call. getMessage may return null, and that
        // value is passed as is.
        TStackTraceElement[] stackTrace = convertStackTrace(this.exception.getStackTrace());
        try {
            this.mNotificationOperator.onExceptionHappened(this.exception.getMessage(), stackTrace);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds an array of the same length holding one TStackTraceElement per frame, in order. For
     * example, 3 frames give 3 entries, and an empty trace gives an empty array.
     */
    private TStackTraceElement[] convertStackTrace(StackTraceElement[] stes) {
        TStackTraceElement[] convertedSte = new TStackTraceElement[stes.length];

        for (int i = 0; i < stes.length; i++) {
            convertedSte[i] = new TStackTraceElement(stes[i]);
        }

        return convertedSte;
    }
}
