/*
 * Builds a display message for a ResourceException in the same way as for DaoException: decoded
 * error info comes first, then the status-based network message when that is empty. Throwables of
 * any other type receive a diagnostic text naming their class.
 */
package com.nd.sdp.im.saturn.spiimpl.exception;

import android.content.Context;
import android.text.TextUtils;

import com.nd.sdp.android.proxylayer.errorProxy.IErrorDisplayProxy;
import com.nd.smartcan.core.restful.ResourceException;

public class ResourceExceptionDisplayProxy implements IErrorDisplayProxy {

	@Override
	public String getDisplayMessage(Context context, Throwable throwable) {
		if (throwable instanceof ResourceException) {
			return getDisplayMessage(context, (ResourceException)throwable);
		} else {
			return throwable.getClass() + " is not support in " + this.getClass();
		}
	}

	private String getDisplayMessage(Context context, ResourceException e) {
		String msg = ErrorDisplayUtils.decodeErrorInfo(context, e.getExtraErrorInfo());

		// Any exception while reading the status is printed and ignored, and the method returns
		// whatever decodeErrorInfo produced.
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
		return ResourceException.class;
	}
}
