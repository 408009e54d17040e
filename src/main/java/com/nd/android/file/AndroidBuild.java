/*
 * Tells whether scoped storage rules apply to this app.
 */
package com.nd.android.file;

import android.content.Context;
import android.os.Build;

public class AndroidBuild {

    /**
     * 当前系统及应用版本要大于等于Android 10
     *
     * @param context 上下文
     */
    public static boolean isScopedStorage(Context context) {
        // The device SDK and the app's target SDK must both be at least API 29.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && context.getApplicationContext().
                getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q) {
            return true;
        }
        return false;
    }
}
