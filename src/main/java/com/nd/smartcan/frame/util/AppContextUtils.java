package com.nd.smartcan.frame.util;

import android.content.Context;

/**
 * Holds the application context for the framework's static helpers.
 */
public final class AppContextUtils {

    private static Context sContext;
    private static long sMafInitMilTime;

    private AppContextUtils() {
    }

    /**
     * Keeps the application context of the given context, so no activity is held.
     */
    public static void init(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            sContext = app != null ? app : context;
        }
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * Time in milliseconds that the framework took to initialise.
     */
    public static void setMafInitMilTime(long milTime) {
        sMafInitMilTime = milTime;
    }
}
