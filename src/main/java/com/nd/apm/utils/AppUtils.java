/*
 * Collects device and app facts for reporting: Wi-Fi state, OS and app versions, app name, package
 * name, a device ID and storage totals, all through static methods. Most results are cached in
 * static fields, and an empty string means "not yet known", so a lookup that fails or yields an
 * empty value is tried again on the next call. Cached values are shared by every caller for the
 * life of the process, so a Context passed later does not change an answer already stored.
 */
package com.nd.apm.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.torsavio.smartbaseutils.utils.DeviceUtils;
import com.torsavio.smartbaseutils.utils.SDCardUtils;

public class AppUtils {

    //---------------wifi
    private static ConnectivityManager connectivityManager = null;
    // 当前是否是wifi
    public static boolean isWifi(Context context) {
        if(context == null) {
            return false;
        }
        // The manager comes from the first non-null context and is then reused; if that lookup
        // returns null, the next call retries it.
        if(connectivityManager == null) {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        if(connectivityManager == null) {
            return false;
        }
        // With no active network this is null and counts as not Wi-Fi, and mobile or any other
        // network type also gives false.
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if(info == null) {
            return false;
        }
        return (info.getType() == ConnectivityManager.TYPE_WIFI);
    }


    //-----------------system && app version
    private static String system_version = "";
    private static String app_version = "";
    private static String app_version_name = "";
    private static String build_version = "";

    //系统版本
    public static String getSystemVersion() {
        if(TextUtils.isEmpty(system_version)) {
            system_version = Build.VERSION.RELEASE;
        }
        return system_version;
    }

    //apk的版本，返回 versionCode
    public static String getAppVersion(Context context) {
        if(TextUtils.isEmpty(app_version)) {
            try {
                PackageInfo pi = getPackageInfo(context);
                // A null context makes getPackageInfo return null, and "-1" is cached for good
                // because it is not empty; if the lookup throws, the field stays empty, "" is
                // returned and the next call retries.
                app_version = pi != null ? String.valueOf(pi.versionCode) : "-1";
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return app_version;
    }

    //返回 VersionName
    public static String getAppVersionName(Context context) {
        if(TextUtils.isEmpty(app_version_name)) {
            try {
                PackageInfo pi = getPackageInfo(context);
                // A null context caches "unknown", and a null versionName becomes the text "null"
                // through String.valueOf.
                app_version_name = pi != null ? String.valueOf(pi.versionName) : "unknown";
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return app_version_name;
    }

    //返回 SDK_INT
    public static String getBuildVersion() {
        if(TextUtils.isEmpty(build_version)) {
            build_version = String.valueOf(Build.VERSION.SDK_INT);
        }
        return build_version;
    }


    //--------------------app name
    private static String app_name = "";
    /**
     * Unlike the version getters, a failed package lookup is thrown to the caller; a null context
     * returns "" without caching anything.
     */
    public static  String getAppName(Context context) throws PackageManager.NameNotFoundException {
        if(context == null) {
            return "";
        }
        if(TextUtils.isEmpty(app_name)) {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            if(applicationInfo != null) {
                app_name = String.valueOf(packageManager.getApplicationLabel(applicationInfo));
            } else {
                app_name = "";
            }
        }
        return app_name ;
    }

    //------------------app package name
    private static String app_package_name = "";
    public static String getAppPackageName(Context context) {
        if(TextUtils.isEmpty(app_package_name)) {
            if(context != null) {
                // A null context or an empty package name stores "", which keeps the cache empty
                // so a later call with a valid context can still fill it.
                if(TextUtils.isEmpty(context.getPackageName())) {
                    app_package_name = "";
                } else {
                    app_package_name = context.getPackageName();
                }
            } else {
                app_package_name = "";
            }
        }
        return app_package_name;
    }

    /**
     * Returns null instead of throwing for a null context, which lets the version getters fall
     * back to "-1" or "unknown".
     */
    private static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        if(context == null) {
            return null;
        }
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }


    //---------------------device_id
    private static String device_id = "";

    public static String getDeviceID(Context context) {
        if(TextUtils.isEmpty(device_id)) {
            device_id = DeviceUtils.getDeviceUUID(context, false);
        }
        return device_id;
    }

    // 获取所有手机数据
    public static long getAllSpace() {
        // Adds the totals SDCardUtils reports for the system root and the external storage
        // directory; for example 4,000,000,000 plus 28,000,000,000 bytes gives 32,000,000,000.
        long system = SDCardUtils.getAllBytes(Environment.getRootDirectory().getAbsolutePath());
        long sd = SDCardUtils.getAllBytes(Environment.getExternalStorageDirectory().getAbsolutePath());
        return system + sd;
    }

    public static long getFreeSpace() {
        // Same two paths as getAllSpace, but sums the free bytes.
        long system = SDCardUtils.getFreeBytes(Environment.getRootDirectory().getAbsolutePath());
        long sd = SDCardUtils.getFreeBytes(Environment.getExternalStorageDirectory().getAbsolutePath());
        return system + sd;
    }
}
