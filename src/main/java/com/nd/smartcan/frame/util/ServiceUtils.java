/*
 * Helps start services under the Android 8.0 background rules. startService uses
 * startForegroundService when both the device and the app's targetSdkVersion are API 26 or higher,
 * and plain startService otherwise. A service started that way must promote itself with
 * startForeground. This class's startForeground does that by creating a silent notification
 * channel if it is absent and posting an ongoing notification. Each method returns early on a null
 * context and logs exceptions instead of throwing them.
 */
package com.nd.smartcan.frame.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.R;

import java.util.Random;

public class ServiceUtils {
    private static final String TAG = "ServiceUtils";

    /**
     * Android 8.0 及以上，以前台通知方式运行 Service
     */
    public static void startForeground(Context context, String id, String channelName) {

        if (context == null) {
            Logger.w(TAG, "startForeground context is null");
            return;
        }

        // Both the device SDK and the app's target must be API 26 or higher; otherwise this method
        // does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O) {
            try {
                createNotificationChannel(context, id, channelName);
                Notification notification = null;
                //Android 8.0以后版本
                int iconId = context.getResources().getIdentifier("android_notice", "drawable", context.getPackageName());
                Logger.d(TAG, "startForeground == iconId :" + iconId);
                if (iconId == 0) {
                    iconId = R.mipmap.appfactory_launcher_ic;
                }
                notification = new Notification.Builder(context, id)
                        .setSmallIcon(iconId)
                        .setContentText(channelName)
                        .setOngoing(true)
                        .build();
                // nextInt(10000) gives 0 to 9999, and the +1 keeps the ID in 1 to 10000, because
                // Service.startForeground does not accept ID 0.
                int notificationId = new Random().nextInt(10000) + 1;
                // Only a Service context is promoted; any other context just ends up with the
                // channel created.
                if (context instanceof Service) {
                    ((Service) context).startForeground(notificationId, notification);
                }
            } catch (Exception e) {
                Logger.w(TAG, e.getMessage());
            }
        }
    }

    public static void createNotificationChannel(Context context, String id, String channelName) {
        if (context == null) {
            Logger.w(TAG, "createNotificationChannel context is null");
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager == null) {
                    return;
                }
                NotificationChannel notificationChannel = notificationManager.getNotificationChannel(id);
                // An existing channel with this id is reused as is, so a different channelName
                // does not rename it, and sound, lights and vibration are set only when the
                // channel is first created.
                if (notificationChannel == null) {
                    notificationChannel = new NotificationChannel(id, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                    notificationChannel.setSound(null, null);
                    notificationChannel.enableLights(false);
                    notificationChannel.enableVibration(false);
                    notificationManager.createNotificationChannel(notificationChannel);
                }
                Logger.i(TAG, "android o createNotificationChannel");
            }
        } catch (Exception e) {
            Logger.w(TAG, e.getMessage());
        }
    }

    public static void startService(Context context, Intent intent) {
        if (context == null) {
            Logger.w(TAG, "startService context is null");
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
                Logger.d(TAG, "android 8.0 use startForegroundService");
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {
            Logger.w(TAG, e.getMessage());
        }
    }
}
