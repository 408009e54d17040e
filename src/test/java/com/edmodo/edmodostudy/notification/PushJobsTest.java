package com.edmodo.edmodostudy.notification;

import static com.edmodo.edmodostudy.SignedInStart.open;
import static com.edmodo.edmodostudy.SignedInStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.edmodo.edmodostudy.MainActivity;
import com.edmodo.edmodostudy.R;
import com.edmodo.edmodostudy.SignedInStart;
import com.edmodo.edmodostudy.StandInSession;
import com.edmodo.edmodostudy.login.LoginActivity;
import com.edmodo.edmodostudy.section.question.liveChat.QuestionInChatActivity;
import com.edmodo.edmodostudy.section.settings.SettingsActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;

import standin.StandInServer;

/**
 * Push messages: the device is registered with the app's server while signed in, and a data
 * message is shown as a notification.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    private static final String TOKEN = "push-token-of-this-device";

    @Test
    public void theDeviceIsRegisteredOnSignInAndUnregisteredOnLogOut() throws Exception {
        deviceHasPushToken(TOKEN);
        MainActivity main = SignedInStart.main("push@example.com");
        registered("push@example.com");

        shadowOf(main).clickMenuItem(R.id.item_settings);
        SettingsActivity settings = open(main, SettingsActivity.class);
        settings.findViewById(R.id.settingLogout).performClick();
        waitUntil(() -> settings.getSupportFragmentManager().findFragmentByTag("LogoutDialog") != null);
        DialogFragment confirm = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("LogoutDialog");
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        StandInServer server = StandInSession.server();
        waitUntil(() -> !server.devices().containsKey(TOKEN));
        Intent login = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void aDataMessageIsShownAndUpdatesTheBadge() throws Exception {
        deviceHasPushToken(TOKEN);
        MainActivity main = SignedInStart.main("badge@example.com");
        registered("badge@example.com");

        receive("new_message", "Your tutor answered", "A tutor has answered your question.", "3", null);

        Notification shown = onlyNotification();
        assertEquals("Your tutor answered", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A tutor has answered your question.", shown.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(shown.contentIntent).getSavedIntents()[0];
        assertEquals(NotificationActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("77", tap.getStringExtra("tap_notification_id"));
        // The main screen is in front: its notification badge shows the new count.
        waitUntil(() -> "3".equals(((TextView) main.findViewById(R.id.tv_badge)).getText().toString()));
    }

    @Test
    public void whatAMessageOpensAndWhenItIsDropped() throws Exception {
        // Before the device was registered (no push token kept) a message is dropped.
        receive("new_message", "Dropped", "Not shown.", "1", null);
        assertTrue(notifications().isEmpty());

        deviceHasPushToken(TOKEN);
        SignedInStart.main("completed@example.com");
        registered("completed@example.com");
        // A finished question opens its chat, with the main screen under it.
        receive("question_completed", "Session complete", "Rate your tutor.", "1", "42");
        Intent[] taps = shadowOf(onlyNotification().contentIntent).getSavedIntents();
        assertEquals(MainActivity.class.getName(), taps[0].getComponent().getClassName());
        assertEquals(QuestionInChatActivity.class.getName(), taps[taps.length - 1].getComponent().getClassName());
        assertEquals("42", taps[taps.length - 1].getStringExtra("qid"));
        // A second one opens its own question, and the first still opens its own.
        receive("question_completed", "Another session complete", "Rate your tutor.", "1", "43");
        assertEquals(2, notifications().size());
        for (Notification shown : notifications()) {
            taps = shadowOf(shown.contentIntent).getSavedIntents();
            String qid = shown.extras.getString(Notification.EXTRA_TITLE).startsWith("Another") ? "43" : "42";
            assertEquals(qid, taps[taps.length - 1].getStringExtra("qid"));
        }
    }

    /**
     * Waits until the server has the device's push token for the user.
     */
    private static void registered(String identifier) throws Exception {
        StandInServer server = StandInSession.server();
        String userId = server.user(identifier).id;
        waitUntil(() -> userId.equals(server.devices().get(TOKEN)));
    }

    /**
     * The data message as the messaging SDK hands it to the app's service.
     */
    private static void receive(String category, String title, String body, String badge, String qid) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("100000000000@fcm.googleapis.com")
                .addData("title", title)
                .addData("body", body)
                .addData("badge", badge)
                .addData("id", "77")
                .addData("category", category);
        if (qid != null) {
            message.addData("qid", qid);
        }
        FirebaseNotificationService service = Robolectric.buildService(FirebaseNotificationService.class).create().get();
        service.onMessageReceived(message.build());
    }

    private static List<Notification> notifications() {
        Context app = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static Notification onlyNotification() {
        List<Notification> all = notifications();
        assertEquals(1, all.size());
        return all.get(0);
    }

    /**
     * Play services, which issues a device its push token, is not on this machine: the token is
     * put where the Firebase SDK keeps the one it was issued (its token store, for this app's
     * sender and version), as on a device that has one.
     */
    private static void deviceHasPushToken(String token) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Class<?> store = Class.forName("com.google.firebase.iid.Store");
        Constructor<?> create = store.getDeclaredConstructor(Context.class);
        create.setAccessible(true);
        Method save = store.getDeclaredMethod("saveToken", String.class, String.class, String.class, String.class, String.class);
        save.setAccessible(true);
        String version = String.valueOf(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
        save.invoke(create.newInstance(app), "", app.getString(R.string.gcm_defaultSenderId), "*", token, version);
    }
}
