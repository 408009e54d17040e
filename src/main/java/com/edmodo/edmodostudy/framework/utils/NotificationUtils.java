/*
 * Small notification helpers: creating a channel, checking whether the user allows this app's
 * notifications, and opening the system settings screen for them.
 */
package com.edmodo.edmodostudy.framework.utils;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

public class NotificationUtils {

    public static void createNotificationChannel(Context context, String id, String name, String description) {
        // Channels exist only from Android 8.0 (O), so on older versions nothing is created.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription(description);
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }
    }

    public static boolean isNotificationEnabled(Context context) {
        // Reflects the app-level switch the user set in the system settings.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Opens the system screen where the user turns this app's notifications on or off.
     */
    public static void startSystemNotificationSettingsActivity(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        // The unprefixed package and uid extras serve settings screens on versions that read those
        // keys rather than EXTRA_APP_PACKAGE.
        intent.putExtra("app_package", activity.getPackageName());
        intent.putExtra("app_uid", activity.getApplicationInfo().uid);
        activity.startActivity(intent);
    }
}
