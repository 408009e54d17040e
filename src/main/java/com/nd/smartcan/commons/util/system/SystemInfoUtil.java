/*
 * Reads app and device details from the Context and the platform: the app label, model, version
 * name and code, a language tag from the default locale and the active network's type name.
 * Lookups that can fail return null instead of throwing, and the version code returns 0. Both
 * version getters share one package lookup helper that turns a missing package into null.
 */
package com.nd.smartcan.commons.util.system;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.Locale;

/**
 * 应用和设备信息
 */
public final class SystemInfoUtil {

    private SystemInfoUtil() {
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // Without ApplicationInfo there is no label to look up, so the result is null.
        CharSequence label = info == null ? null : context.getPackageManager().getApplicationLabel(info);
        return label == null ? null : label.toString();
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? null : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 stands for an unknown version when the package lookup failed.
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 语言标记，例如 zh-CN
     */
    public static String getDefaultLanguage() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        // An empty country gives just the language, e.g. en; a language with a country gives e.g.
        // zh-CN.
        return country.length() == 0 ? locale.getLanguage() : locale.getLanguage() + "-" + country;
    }

    /**
     * 当前网络类型名，例如 WIFI、MOBILE；无网络时返回 null
     */
    public static String getNetworkTypeName(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Null is returned both when the service is missing and when no network is active.
        return info == null ? null : info.getTypeName();
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flag 0 requests no extra package details; NameNotFoundException becomes null for
            // both version getters.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
