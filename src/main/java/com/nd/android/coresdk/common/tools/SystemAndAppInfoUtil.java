package com.nd.android.coresdk.common.tools;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Facts about the running app.
 */
public final class SystemAndAppInfoUtil {

    private SystemAndAppInfoUtil() {
    }

    /**
     * The app's versionCode, or 0 when it can't be read.
     */
    public static int getAppVersionCode(Context context) {
        if (context == null) {
            return 0;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
