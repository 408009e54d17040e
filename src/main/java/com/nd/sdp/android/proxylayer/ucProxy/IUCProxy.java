/*
 * Contract the host supplies for the current user, server time and login payloads built from a
 * Context. It also exposes a listener that is told when authentication fails, with an ERROR
 * reason.
 */
package com.nd.sdp.android.proxylayer.ucProxy;

import android.content.Context;

import com.nd.sdp.android.proxylayer.Sortable;

public interface IUCProxy extends Sortable {

    IUser getCurrentUser();

    long getServerTime();

    String genLoginInfoData(Context context) throws Throwable;

    String genLoginAuthData(Context context) throws Throwable;

    interface OnAuthListener {

        /**
         * The boolean result is left to the listener's caller to interpret.
         */
        boolean onAuthFail(ERROR error);
    }

    OnAuthListener getOnAuthListener();

    enum ERROR {
        USER_EXPIRE,
        SERVER_TIME_EXPIRE
    }
}
