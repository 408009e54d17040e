/*
 * Posts notifications in a channel-aware way. When CommonUtils.needAdapt is true, the target
 * channel is looked up, created through a ChannelCreator if it is missing, and the given
 * Notification is rebuilt on that channel before posting. Otherwise the notification is posted as
 * given. notifyDefault and the four-argument notify both end in the five-argument notify.
 */
package com.nd.sdp.android.im_adapter.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Bundle;

import com.nd.sdp.android.im_adapter.util.CommonUtils;

/**
 * 对Notification进行适配的工具
 */
public class NotificationCompat {

    /**
     * 使用默认渠道发送通知
     *
     * @param context      上下文
     * @param notifyId     id
     * @param notification Notification类
     */
    public static void notifyDefault(Context context, int notifyId, Notification notification) {
        // The creator's own channel id is passed as channelId, so the same creator can build that
        // channel when it does not exist yet.
        DefaultChannelCreator channelCreator = new DefaultChannelCreator(context);
        notify(context, notifyId, notification, channelCreator.getChannelId(), channelCreator);
    }

    /**
     * 发送通知
     *
     * @param context      上下文
     * @param notifyId     id
     * @param notification 通知
     * @param channelId    该参数为channel对应ID
     */
    public static void notify(Context context, int notifyId, Notification notification, String channelId) {
        // With a null creator, an unknown channelId throws IllegalArgumentException whenever
        // adaptation applies.
        notify(context, notifyId, notification, channelId, null);
    }

    /**
     * 发送通知
     *
     * @param context        上下文
     * @param notifyId       id
     * @param notification   通知
     * @param channelId      该参数为channel对应ID
     * @param channelCreator 当channelId不存在时创建NotificationChannel的回调
     */
    public static void notify(Context context, int notifyId, Notification notification, String channelId, ChannelCreator channelCreator) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a NotificationManager nothing is posted and no error is raised.
        if (notificationManager == null) {
            return;
        }

        if (CommonUtils.needAdapt(context)) {

            NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelId);
            // A creator may return null. In that case no channel is registered, and the check
            // below drops the notification silently.
            if (notificationChannel == null) {
                if (channelCreator != null) {
                    notificationChannel = channelCreator.create(channelId);

                    if (notificationChannel != null) {
                        notificationManager.createNotificationChannel(notificationChannel);
                    }
                } else {
                    throw new IllegalArgumentException("channelId is not valid");
                }
            }

            //渠道不存在或重要程度为none时不发通知
            if (notificationChannel == null || notificationChannel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                return;
            }

            // The original object cannot simply be reused, so a new builder bound to channelId
            // receives the fields copied below, one by one.
            Notification.Builder builder = new Notification.Builder(context, channelId);

            // Copying extras carries over the content the original builder stored there, such as
            // title and text.
            Bundle extras = notification.extras;
            builder = builder.setExtras(extras);

            PendingIntent pendingIntent = notification.contentIntent;
            if (pendingIntent != null) {
                builder = builder.setContentIntent(pendingIntent);
            }

            PendingIntent deleteIntent = notification.deleteIntent;
            if (deleteIntent != null) {
                builder = builder.setDeleteIntent(deleteIntent);
            }

            Notification.Action[] actions = notification.actions;
            if (actions != null) {
                builder = builder.setActions(actions);
            }

            long when = notification.when;
            // A when of 0 or less is treated as unset, and the builder keeps its own timestamp.
            if (when > 0) {
                builder = builder.setWhen(when);
            }

            int color = notification.color;
            // A color of 0 is treated as unset and is not copied.
            if (color != 0) {
                builder = builder.setColor(color);
            }
            if (notification.getSmallIcon() != null) {
                builder = builder.setSmallIcon(notification.getSmallIcon());
            }

            Bitmap largeIcon = notification.largeIcon;
            if (largeIcon != null) {
                builder.setLargeIcon(Icon.createWithBitmap(largeIcon));
            }

            int number = notification.number;
            if (number > 0) {
                builder.setNumber(number);
            }

            Notification adaptedNotification = builder.build();

            // The raw flags are written onto the built object afterwards, replacing the ones the
            // builder produced. This keeps bits of the original such as ongoing or auto-cancel.
            int flags = notification.flags;
            adaptedNotification.flags = flags;
            notification = adaptedNotification;
        }

        // On the non-adapted path this posts the caller's original object unchanged.
        notificationManager.notify(notifyId, notification);
    }
}
