/*
 * An Android broadcast receiver that forwards connectivity-change broadcasts to
 * NetWorkMonitor.instance(). A null intent or any other action is ignored.
 */
package com.nd.smartcan.frame.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.nd.smartcan.frame.util.NetWorkMonitor;

/**
 * Passes connectivity changes on to NetWorkMonitor.
 */
public class NetworkChangerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The constant comes first, so a null action just fails the check.
        if (intent != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            NetWorkMonitor.instance().onNetWorkChange();
        }
    }
}
