package com.nd.sdp.android.im_adapter.util;

import android.content.Context;
import android.os.Build;

/**
 * Android O 适配判断
 */
public class CommonUtils {

    /**
     * True when both the device and the app's target are Android O or later, so background
     * service starts and notification channels follow the O rules.
     */
    public static boolean needAdapt(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O;
    }
}
