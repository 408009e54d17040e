/*
 * Exposes the user and login state kept by SaturnIM to the proxy layer. The current user, the
 * login info and auth strings, and the auth listener are read from SaturnIM on each call. Server
 * time comes from SaturnIM's sync listener when one is registered, otherwise from the device clock
 * in milliseconds. Priority is 0.
 */
package com.nd.sdp.im.saturn.spiimpl.uc;

import android.content.Context;

import com.nd.sdp.android.proxylayer.ucProxy.IUCProxy;
import com.nd.sdp.android.proxylayer.ucProxy.IUser;
import com.nd.sdp.im.saturn.SaturnIM;

public class SaturnUC implements IUCProxy{
    /** 日志用TAG */
    protected static final String TAG = "AppFactoryUser";

    public SaturnUC() {
        super();
    }

    @Override
    public IUser getCurrentUser() {
        return SaturnIM.getCurrentUser();
    }

    @Override
    public long getServerTime() {
        if (SaturnIM.getSyncServerTimeListener() == null) {
            return System.currentTimeMillis();
        } else {
            return SaturnIM.getSyncServerTimeListener().getServerTime();
        }
    }

    @Override
    public String genLoginInfoData(Context context) throws Throwable {
        return SaturnIM.getCurrentLoginInfo();
    }

    @Override
    public String genLoginAuthData(Context context) throws Throwable {
        return SaturnIM.getCurrentLoginAuth();
    }

    @Override
	public OnAuthListener getOnAuthListener() {
		return SaturnIM.getAuthListener();
	}

	@Override
	public int getPriority() {
		return 0;
	}
}
