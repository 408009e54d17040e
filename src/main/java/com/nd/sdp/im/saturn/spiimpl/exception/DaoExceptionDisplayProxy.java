/*
 * Produces a user-facing message for a DaoException. The extra error info is decoded first through
 * ErrorDisplayUtils, and only if that yields nothing is the status code mapped to the
 * network-unavailable text. Any other throwable gets a diagnostic text naming its class instead.
 */
package com.nd.sdp.im.saturn.spiimpl.exception;

import android.content.Context;
import android.text.TextUtils;

import com.nd.sdp.android.proxylayer.errorProxy.IErrorDisplayProxy;
import com.nd.smartcan.frame.exception.DaoException;

public class DaoExceptionDisplayProxy implements IErrorDisplayProxy {


    @Override
    public String getDisplayMessage(Context context, Throwable throwable) {
        if (throwable instanceof DaoException) {
            return getDisplayMessage(context, (DaoException)throwable);
        } else {
            return throwable.getClass() + " is not support in " + this.getClass();
        }
    }

    private String getDisplayMessage(Context context, DaoException e) {
        String msg = ErrorDisplayUtils.decodeErrorInfo(context, e.getExtraErrorInfo());
        // A failure while reading the status, such as a null status, is printed and swallowed, so
        // the result is whatever decodeErrorInfo gave, possibly null.
        try {
            int status = e.getStatus().getCode();
            if (TextUtils.isEmpty(msg)) {
                msg = ErrorDisplayUtils.getMafError(context, status);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return msg;
    }

    @Override
    public Class getSupportExceptionClass() {
        return DaoException.class;
    }

}
