/*
 * Maps an UnknownHostException to the fixed network-unavailable string resource, and any other
 * throwable to a diagnostic text naming its class; getSupportExceptionClass reports
 * UnknownHostException as the handled type.
 */
package com.nd.sdp.im.saturn.spiimpl.exception;

import android.content.Context;

import com.nd.sdp.android.proxylayer.errorProxy.IErrorDisplayProxy;
import com.nd.sdp.im.saturn.R;

import java.net.UnknownHostException;

public class UnknownHostExceptionDisplayProxy implements IErrorDisplayProxy {

	@Override
	public String getDisplayMessage(Context context, Throwable throwable) {
		if (throwable instanceof UnknownHostException) {
			return context.getString(R.string.im_proxy_chat_network_unavailable);
		} else {
			return throwable.getClass() + " is not support in " + this.getClass();
		}
	}

	@Override
	public Class getSupportExceptionClass() {
		return UnknownHostException.class;
	}
}
