package com.edmodo.edmodostudy.utils;

import com.edmodo.edmodostudy.framework.utils.LogUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CrashlyticsUtils {

    /**
     * Records a caught exception as a non-fatal crash report.
     */
    public static void logException(Throwable throwable) {
        LogUtils.e(throwable, "non-fatal");
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }
}
