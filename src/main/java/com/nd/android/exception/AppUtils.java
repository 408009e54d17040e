/*
 * Reads the app's label, version name and version code from the package manager and keeps each in
 * a static field, so later calls return the stored value without a new lookup. An empty name, or a
 * code of zero or less, counts as not yet loaded, so a failed lookup is retried on the next call.
 */
package com.nd.android.exception;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

/**
 * 获取应用和平台相关的信息
 */

public class AppUtils {

    /**
     * 应用名称
     */
    private static String appName = "";
    /**
     * 应用版本号
     */
    private static int appVersionCode = -1;
    /**
     * 应用版本名称
     */
    private static String appVersionName = "";
    private static String TAG = "AppUtils";

    /**
     * A null context returns an empty string and stores nothing; a missing package is logged and
     * leaves the name empty.
     */
    public static String getAppName(Context context) {
        if (null == context) {
            Log.e(TAG, "context 为空，无法获取应用名称");
            return "";
        }
        if (TextUtils.isEmpty(appName)) {
            PackageManager pm = null;
            try {
                pm = context.getPackageManager();
                ApplicationInfo applicationInfo = pm.getApplicationInfo(
                        context.getPackageName(), 0);
                appName = String.valueOf(pm.getApplicationLabel(applicationInfo));
            } catch (PackageManager.NameNotFoundException e) {
                Log.w(TAG,
                        "PackageManager.NameNotFoundException, e = "
                                + e.getMessage());
            }
        }
        return appName;
    }

    /**
     * Returns null for a null context or when the app's own package is not found.
     */
    private static PackageInfo getPackageInfo(Context context) {
        if (null == context) {
            Log.e(TAG, "context 为空，无法获取应用版本");
            return null;
        }
        PackageInfo packageInfo = null;
        PackageManager pm = null;
        try {
            pm = context.getPackageManager();
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG,
                    "PackageManager.NameNotFoundException, e = " + e.getMessage());
        }
        return packageInfo;
    }

    public static String getAppVersionName(Context context) {
        // A null versionName from the package also reads as empty, so it is looked up again on
        // each call.
        if (TextUtils.isEmpty(appVersionName)) {
            PackageInfo packageInfo = getPackageInfo(context);
            if (null != packageInfo) {
                appVersionName = packageInfo.versionName;
            }
        }
        return appVersionName;
    }

    public static int getAppVersionCode(Context context) {
        // -1 is the not-loaded marker; with a null context or a failed lookup it is what the
        // caller gets.
        if (appVersionCode <= 0) {
            PackageInfo packageInfo = getPackageInfo(context);
            if (null != packageInfo) {
                appVersionCode = packageInfo.versionCode;
            }
        }
        return appVersionCode;
    }
}
