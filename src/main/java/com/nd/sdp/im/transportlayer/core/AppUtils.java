/*
 * Checks through ActivityManager whether a named service of this app is running, with a shortcut
 * that asks about CoreService. It also builds an explicit Intent aimed at NotifyService in the
 * app's own package.
 */
package com.nd.sdp.im.transportlayer.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class AppUtils {

    public static boolean isCoreServiceRunning(Context context) {
        String serviceName = "com.nd.sdp.im.transportlayer.core.CoreService";
        return isTargetServiceRunning(context, serviceName);
    }

    public static boolean isTargetServiceRunning(Context context, String serviceName) {
        if (context == null) {
            return false;
        }

        ActivityManager manager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for every running service; an empty list returns false at once.
        List<ActivityManager.RunningServiceInfo> serviceList = manager.getRunningServices(Integer.MAX_VALUE);
        boolean isRunning = false;
        if (serviceList.size() <= 0) {
            return false;
        }
        long currentTime = System.currentTimeMillis();
        for (int i = 0; i < serviceList.size(); i++) {
            String runningServiceName = serviceList.get(i).service.getClassName().toString();
            String runningPckageName = serviceList.get(i).service.getPackageName().toString();
            // A match needs both the class name and a package equal to the caller's package,
            // compared ignoring case, so a service with the same name in another app does not
            // count.
            if (runningServiceName.equalsIgnoreCase(serviceName) &&
                    runningPckageName.equalsIgnoreCase(context.getPackageName())) {
                isRunning = true;
                break;
            }
        }

        return isRunning;
    }

    public static Intent genNotifyServiceIntent(Context context) {
        String serviceName = "com.nd.sdp.im.imcore.connect.NotifyService";
        Intent intent = new Intent();
        // The class name together with setPackage ties the Intent to this app's package.
        intent.setClassName(context, serviceName);
        intent.setPackage(context.getPackageName());
        return intent;
    }
}
