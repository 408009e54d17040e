/*
 * Channel helpers built on NotificationManager. They create a silent, lowest-importance channel on
 * demand, look up or delete a channel by id, and derive the foreground service's channel id from
 * the package name. Each method fetches NotificationManager itself and returns null or does
 * nothing when it is unavailable.
 */
package com.nd.sdp.android.im_adapter.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.nd.sdp.android.im_adapter.android_o.R;

/**
 * NotificationUtils
 * 通知渠道创建工具
 */
public class NotificationUtils {

    public static NotificationChannel createDefaultChannel(String channelId, Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return null;
        }

        // An existing channel is returned unchanged, so settings already on it are kept.
        NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelId);
        if (notificationChannel == null) {
            // Errors are only printed. If createNotificationChannel throws, the returned channel
            // object was built but never registered.
            try {
                String channelName = context.getResources().getString(R.string.im_adapter_android_o_other_channel_name);
                notificationChannel = new NotificationChannel(channelId,
                        channelName,
                        NotificationManager.IMPORTANCE_NONE);
                notificationChannel.setSound(null, null);
                notificationChannel.enableLights(false);
                notificationChannel.enableVibration(false);
                notificationChannel.setShowBadge(false);

                notificationManager.createNotificationChannel(notificationChannel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return notificationChannel;
    }

    public static NotificationChannel getNotificationChannel(Context context, String channelId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return null;
        }

        return notificationManager.getNotificationChannel(channelId);
    }

    public static void deleteChannel(Context context, String channelId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Any exception from deletion is printed and swallowed.
            try {
                notificationManager.deleteNotificationChannel(channelId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取前台服务使用的通知渠道ID
     * @param context 上下文
     */
    public static String getForegroundChannel(Context context){
        // For example, package "com.example.app" gives "com.example.app_ForegroundService", the id
        // that ForegroundService passes to createDefaultChannel.
        return context.getPackageName() + "_ForegroundService";
    }
}
