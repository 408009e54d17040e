/*
 * Answers device-state questions from the Application held by SdkManager. The checks that need it
 * return false while no application is set.
 */
package com.nd.smartcan.datalayer.tools;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.nd.smartcan.datalayer.manager.SdkManager;

import java.util.List;

/**
 * The device state that the data layer's workers wait for.
 */
public final class SdkEnvironment {

    private SdkEnvironment() {
    }

    public static boolean isNetworkAvailable() {
        Application app = SdkManager.sharedManager().getApp();
        if (app == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and a missing active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isSdcardExist() {
        // Only MEDIA_MOUNTED counts, so read-only mounts and every other state give false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * True when a process of this application is in the foreground.
     */
    public static boolean isAppOnForeground() {
        Application app = SdkManager.sharedManager().getApp();
        if (app == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // A null process list from getRunningAppProcesses is treated as not in the foreground.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // A process matches only when its importance is exactly IMPORTANCE_FOREGROUND and its
            // name equals the package name. A process named with a ":suffix" therefore never
            // matches.
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && process.processName.equals(app.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
