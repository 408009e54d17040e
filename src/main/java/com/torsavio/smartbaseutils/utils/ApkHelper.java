/*
 * A single shared instance asks PackageManager for this package's PackageInfo on every call. If
 * the lookup fails, the getters fall back to an empty version name and a version code of 0.
 */
package com.torsavio.smartbaseutils.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The installed package's version.
 */
public class ApkHelper {

    private static final ApkHelper INSTANCE = new ApkHelper();

    public static ApkHelper getInstance() {
        return INSTANCE;
    }

    public String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is reported as null, so callers get the defaults rather than an
            // exception.
            return null;
        }
    }
}
