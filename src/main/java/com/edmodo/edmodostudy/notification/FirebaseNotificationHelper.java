/*
 * Sets up push notifications. init creates the notification channel and then starts device
 * registration. Registration fetches the Firebase instance token asynchronously, saves it in user
 * preferences under "firebase_cloud_messaging_token" and sends it to the server with the device
 * UUID. showNotification posts on the same channel id that registration created. unregisterDevice
 * reads the saved token back so the server can drop it, and FirebaseNotificationService also
 * checks that saved token before it shows any message.
 */
package com.edmodo.edmodostudy.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.media.RingtoneManager;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.edmodo.edmodostudy.R;
import com.edmodo.edmodostudy.base.BaseAppCompatActivity;
import com.edmodo.edmodostudy.framework.utils.LogUtils;
import com.edmodo.edmodostudy.framework.utils.NotificationUtils;
import com.edmodo.edmodostudy.manager.localStorage.SharedPrefManager;
import com.edmodo.edmodostudy.manager.network.NotificationAPIHandler;
import com.edmodo.edmodostudy.utils.AppUtils;
import com.google.firebase.iid.FirebaseInstanceId;

public class FirebaseNotificationHelper {

    /**
     * Both channel registration and the notification builder use this id, so changing it in only
     * one place would post notifications to a channel that was never created.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "firebase_notification_channel_id";

    /**
     * 1. Register Notification Channel
     * 2. Register device to server
     */
    public static void init(BaseAppCompatActivity activity) {
        // The channel is created before registration, so it already exists by the time the first
        // message can arrive and be shown on it.
        registerNotificationChannel(activity);
        registerDevice(activity);
    }

    private static void registerNotificationChannel(@Nullable Context context) {
        // A null context returns without creating a channel.
        if (context == null) {
            return;
        }
        String id = NOTIFICATION_CHANNEL_ID;
        String name = context.getString(R.string.notification_channel_name);
        String description = context.getString(R.string.notification_channel_description);
        NotificationUtils.createNotificationChannel(context, id, name, description);
    }

    /**
     * FirebaseNotificationService calls this. Notifications that share an id replace each other,
     * so each message needs its own notificationId. A null pendingIntent leaves the notification
     * with no tap action.
     */
    static void showNotification(@Nullable Context context,
                                 @Nullable PendingIntent pendingIntent,
                                 int notificationId,
                                 @Nullable String contextText,
                                 @Nullable String message) {
        if (context == null) {
            return;
        }
        // Auto-cancel removes the notification once it is tapped, and the sound is the device's
        // default notification tone.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_push_notification)
                .setColor(ContextCompat.getColor(context, R.color.askmo_yellow))
                .setContentTitle(contextText)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        if (pendingIntent != null) {
            builder.setContentIntent(pendingIntent);
        }
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(notificationId, builder.build());
    }

    /**
     * 1. get device token
     * 2. save token to local storage.
     * 3. upload token to server.
     */
    public static void registerDevice(BaseAppCompatActivity activity) {
        // The token fetch is asynchronous, so the token is saved and uploaded only when the
        // success listener runs later. A failure only logs the exception message and does not
        // retry.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(instanceIdResult -> {
                    // A null result is logged and dropped, so nothing is saved or sent to the
                    // server.
                    if (instanceIdResult == null) {
                        LogUtils.e("instanceIdResult is null");
                        return;
                    }
                    String token = instanceIdResult.getToken();
                    // The token is saved before the upload, so the service's token check and
                    // unregisterDevice can see it even if the server call fails.
                    SharedPrefManager.getUserPref().putString("firebase_cloud_messaging_token",
                            token);
                    LogUtils.d("FCM token: " + token);
                    NotificationAPIHandler.registerNotificationDevice(AppUtils.getDeviceUUID(),
                            token, activity);
                })
                .addOnFailureListener(e -> {
                    LogUtils.e(e.getMessage());
                });
    }

    /**
     * Depends on a token saved earlier by registerDevice or by the service's onNewToken, and sends
     * whatever value is stored under that key.
     */
    public static void unregisterDevice(Context context) {
        String token = SharedPrefManager.getUserPref().getString(
                "firebase_cloud_messaging_token");
        NotificationAPIHandler.unRegisterNotificationDevice(token, context);
    }
}
