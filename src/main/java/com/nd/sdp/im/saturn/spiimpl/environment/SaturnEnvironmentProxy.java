/*
 * Supplies the proxy layer with the application context from SaturnIM and the accept-language
 * string from ClientResourceUtils, both read again on each call, and reports a fixed priority of
 * 5.
 */
package com.nd.sdp.im.saturn.spiimpl.environment;

import android.content.Context;

import com.nd.sdp.android.proxylayer.environment.IEnvironmentProxy;
import com.nd.sdp.im.saturn.SaturnIM;
import com.nd.smartcan.core.restful.ClientResourceUtils;

public class SaturnEnvironmentProxy implements IEnvironmentProxy {
	@Override
	public Context getContext() {
		return SaturnIM.getContext();
	}
	@Override
	public String getLocaleLanguage() {
		return ClientResourceUtils.getAppMafAcceptLanguage();
	}

	@Override
	public int getPriority() {
		return 5;
	}
}
