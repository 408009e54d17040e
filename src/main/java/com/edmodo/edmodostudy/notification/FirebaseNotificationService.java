/*
 * Receives Firebase data messages and turns each one into a system notification. It shows nothing
 * when no token is stored, or when the user is already in the chat for the question the message is
 * about. While the app is in the foreground it also sends local broadcasts, so the main page can
 * update its badge and screens that show the balance can refresh. A "question_completed" message
 * with a qid opens that question's chat; any other message opens NotificationActivity. Either
 * screen is opened on top of a built parent back stack. onNewToken sends a refreshed token to the
 * server only if a token was already stored.
 */
package com.edmodo.edmodostudy.notification;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import androidx.core.app.TaskStackBuilder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.edmodo.edmodostudy.CustomApplication;
import com.edmodo.edmodostudy.framework.utils.LogUtils;
import com.edmodo.edmodostudy.manager.localStorage.SharedPrefManager;
import com.edmodo.edmodostudy.manager.network.NotificationAPIHandler;
import com.edmodo.edmodostudy.section.question.liveChat.QuestionInChatActivity;
import com.edmodo.edmodostudy.utils.AppUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class FirebaseNotificationService extends FirebaseMessagingService {

    /**
     * This value serves as both the notification id and the PendingIntent request code. Because it
     * goes up after each posted notification, starting at Integer.MIN_VALUE gives 2^32 distinct
     * values before it wraps. It is static, so it starts again whenever the process restarts.
     */
    private static int sNotificationId = Integer.MIN_VALUE;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        handleReceiveMessages(remoteMessage);
    }

    private void handleReceiveMessages(RemoteMessage remoteMessage) {
        // isMainPage and currentQuestionId live on CustomApplication, so with any other
        // Application type the message is dropped.
        if (!(getApplication() instanceof CustomApplication)) {
            LogUtils.e("customApplication is null");
            return;
        }
        CustomApplication application = (CustomApplication) getApplication();
        String token = SharedPrefManager.getUserPref().getString(
                "firebase_cloud_messaging_token");
        // With no stored token, no registration has saved one, so the message is ignored.
        if (TextUtils.isEmpty(token)) {
            LogUtils.e("Firebase messages service token is null.");
            return;
        }
        // Every field is read from the data payload, and a key that is missing gives null.
        Map<String, String> data = remoteMessage.getData();
        String contentText = data.get("body");
        String badge = data.get("badge");
        String id = data.get("id");
        String category = data.get("category");
        String qid = data.get("qid");
        String title = data.get("title");
        if (AppUtils.isAppOnForeground(application)) {
            // The badge value is forwarded as the raw string from the payload, and only while the
            // main page is showing.
            if (application.isMainPage) {
                Intent intent = new Intent("main_page_badge_action");
                intent.putExtra("badge", badge);
                LocalBroadcastManager.getInstance(FirebaseNotificationService.this)
                        .sendBroadcast(intent);
            }
            // AppUtils.needRefreshBalance decides from the category alone whether the balance
            // refresh broadcast is sent.
            if (AppUtils.needRefreshBalance(category)) {
                Intent intent = new Intent("need_refresh_balance");
                LocalBroadcastManager.getInstance(FirebaseNotificationService.this)
                        .sendBroadcast(intent);
            }
        }
        LogUtils.e(data.toString());
        LogUtils.d("category: %s,  contentText: %s", category, contentText);

        Intent intent;
        String category_QuestionCompleted = "question_completed";
        // The category match ignores case. For example, category "Question_Completed" with qid
        // "42" opens chat 42. The same category with an empty qid, or any other category, opens
        // NotificationActivity.
        if (TextUtils.isEmpty(qid) ||
                !category_QuestionCompleted.equalsIgnoreCase(category)) {
            intent = NotificationActivity.createIntent(this);
        } else {
            LogUtils.d("qid: %s", qid);
            // If the user is already in this question's chat, the method returns before posting,
            // so no notification appears and the id counter does not move.
            if (qid != null && qid.equalsIgnoreCase(application.currentQuestionId)) {
                LogUtils.d("Current page is question chat, don't show notification");
                return;
            }
            intent = QuestionInChatActivity.createIntent(this, qid);
        }
        // The opened screen receives the message id and category as extras.
        intent.putExtra("tap_notification_id", id);
        intent.putExtra("tap_notification_category", category);

        // Create an artificial back stack for the started Activity.
        // This ensures that navigating backward from the Activity leads out of
        // your application to the Home screen.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntentWithParentStack(intent);
        // The notification id is the request code, so each notification keeps its own
        // PendingIntent and its own extras.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        sNotificationId,
                        flags
                );
        FirebaseNotificationHelper.showNotification(this, resultPendingIntent,
                sNotificationId, title, contentText);
        // The counter is incremented only after posting, so the next message gets a new
        // notification id and request code.
        sNotificationId++;
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        LogUtils.i("onNewToken");

        if (this.getApplication() instanceof CustomApplication) {
            String firebase_token = SharedPrefManager.getUserPref().getString(
                    "firebase_cloud_messaging_token");
            if (TextUtils.isEmpty(firebase_token)) {
                // No stored token: skip refreshing it on the server.
                return;
            }
            LogUtils.i("refresh Token");
            // The new token is stored before the server call, so later messages pass the token
            // check and unregisterDevice sends the current token.
            SharedPrefManager.getUserPref().putString("firebase_cloud_messaging_token", s);
            // onNewToken runs off the main thread, so the registration call is posted to the main
            // looper and given the application context.
            new Handler(getMainLooper()).post(() -> NotificationAPIHandler.registerNotificationDevice
                    (AppUtils.getDeviceUUID(), s, FirebaseNotificationService.this.getApplicationContext()));
        }
    }
}
