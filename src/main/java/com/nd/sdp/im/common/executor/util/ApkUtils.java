/*
 * Reports whether the running app is marked debuggable by testing FLAG_DEBUGGABLE in its
 * ApplicationInfo. Any exception, such as a null context, gives false.
 */
package com.nd.sdp.im.common.executor.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class ApkUtils {

    public static boolean isDebugable(Context context) {
        try {
            ApplicationInfo ai = context.getApplicationInfo();
            return (ai.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
