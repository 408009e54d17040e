/*
 * Drives the settings screen under Robolectric as a signed-in user reaches it from the main
 * screen. Each test signs a user into the StandInServer from StandInSession, opens MainActivity
 * through SignedInWithIm.main, and gets SettingsActivity through openSettings. Rows are found by
 * the text they show, through row and find, so the tests follow the string resources rather than
 * view ids. Activities the screen starts are read back with nextStarted. The promo-code test also
 * checks the server-side user's creditBalance after each apply.
 */
package com.edmodo.edmodostudy.section.settings;

import static com.edmodo.edmodostudy.SignedInStart.nextStarted;
import static com.edmodo.edmodostudy.SignedInStart.open;
import static com.edmodo.edmodostudy.SignedInStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.edmodo.edmodostudy.MainActivity;
import com.edmodo.edmodostudy.R;
import com.edmodo.edmodostudy.SignedInStart;
import com.edmodo.edmodostudy.SignedInWithIm;
import com.edmodo.edmodostudy.StandInSession;
import com.edmodo.edmodostudy.configuration.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import standin.StandInServer;

/**
 * Settings, reached from the main screen's menu: redeeming a promo code, the notification
 * setting, the links and the feedback mail.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    @Test
    public void redeemAPromoCode() throws Exception {
        StandInServer server = StandInSession.server();
        StandInServer.User user = server.signIn("redeem@example.com");
        // The code is registered with a value of 3 before the screens open, so a good redeem must
        // move creditBalance from FREE_SESSIONS to FREE_SESSIONS + 3.
        server.addPromoCode("WELCOME3", 3);
        SettingsActivity settings = openSettings(SignedInWithIm.main(user.identifier));

        row(settings, R.string.settings_redeem_code).performClick();
        RedeemCodeActivity redeem = open(settings, RedeemCodeActivity.class);
        EditText code = redeem.findViewById(R.id.redeemCodeEditText);
        Button apply = redeem.findViewById(R.id.redeemCodeApplyButton);
        TextView error = redeem.findViewById(R.id.redeemCodeErrorTextView);
        // Nothing typed: nothing to apply.
        assertFalse(apply.isEnabled());

        // A code the server does not know must show the error text and leave the balance where it
        // was.
        code.setText("WRONG");
        apply.performClick();
        // The error text is only checked once waitUntil sees it filled, because it is set when the
        // server's answer comes back rather than during the click.
        waitUntil(() -> error.getText().length() > 0);
        assertEquals("This code is not valid.", error.getText().toString());
        assertTrue(error.isShown());
        assertEquals(StandInServer.FREE_SESSIONS, user.creditBalance);

        code.setText("WELCOME3");
        apply.performClick();
        // Success is seen through the field being emptied. With the field empty again, the error
        // must be blank and the apply button disabled, as in the untouched state.
        waitUntil(() -> code.getText().length() == 0);
        assertEquals("", error.getText().toString());
        assertFalse(apply.isEnabled());
        assertEquals(StandInServer.FREE_SESSIONS + 3, user.creditBalance);
    }

    @Test
    public void settingsShowTheLinksAndTheFeedbackMail() throws Exception {
        StandInServer.User user = StandInSession.server().signIn("links@example.com");
        SettingsActivity settings = openSettings(SignedInWithIm.main(user.identifier));

        // The user id row must not be empty, because the feedback check at the end looks for that
        // id in the mail body.
        assertTrue(((TextView) settings.findViewById(R.id.settingUserIdTextView)).getText().length() > 0);
        row(settings, R.string.settings_terms_of_service).performClick();
        assertEquals(Uri.parse(Constant.TERMS_OF_USE_URL), nextStarted(settings).intent.getData());
        row(settings, R.string.settings_privacy_policy).performClick();
        assertEquals(Uri.parse(Constant.PRIVACY_URL), nextStarted(settings).intent.getData());
        row(settings, R.string.settings_rate_us).performClick();
        // The rate row builds its market address from the app's own package name, so this stays
        // right under any application id.
        assertEquals("market://details?id=" + settings.getPackageName(), nextStarted(settings).intent.getDataString());
        row(settings, R.string.settings_like_us).performClick();
        // Only the action is checked for this row, not the address it opens.
        assertEquals(Intent.ACTION_VIEW, nextStarted(settings).intent.getAction());

        row(settings, R.string.settings_feedback).performClick();
        Intent chooser = nextStarted(settings).intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The feedback row starts a chooser, so the mail intent itself is taken from the chooser's
        // EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // The row shows the id after an "ID: " prefix, which is stripped first; a row reading "ID:
        // 42" would require "42" in the mail text.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(
                ((TextView) settings.findViewById(R.id.settingUserIdTextView)).getText().toString().replace("ID: ", "")));
    }

    @Test
    public void notificationsTurnedOffInTheSystemShowAsDisabled() throws Exception {
        StandInServer.User user = StandInSession.server().signIn("general@example.com");
        SettingsActivity settings = openSettings(SignedInWithIm.main(user.identifier));

        settings.findViewById(R.id.ll_general).performClick();
        // The activity is built from the started intent through a controller that is kept, so the
        // test can later walk it through its lifecycle.
        ActivityController<SettingsGeneralActivity> controller =
                Robolectric.buildActivity(SettingsGeneralActivity.class, nextStarted(settings).intent).setup();
        SettingsGeneralActivity general = controller.get();
        TextView state = general.findViewById(R.id.tv_receive_notification_state);
        // The label shows the enable string while nothing has been changed yet.
        assertEquals(general.getString(R.string.enable), state.getText().toString());

        general.findViewById(R.id.rl_receive_notification).performClick();
        ShadowActivity.IntentForResult system = nextStarted(general);
        // The row hands off to the system's per-app notification screen, named by this app's
        // package.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, system.intent.getAction());
        assertEquals(general.getPackageName(), system.intent.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        // The user turns them off there and comes back.
        shadowOf((NotificationManager) general.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        // Leaving and coming back is replayed as pause, stop, restart, start and resume. The label
        // is expected to show the new system value only after this, once the activity is in front
        // again.
        controller.pause().stop().restart().start().resume();
        assertEquals(general.getString(R.string.disable), state.getText().toString());
    }

    private static SettingsActivity openSettings(MainActivity main) {
        // Clicks the settings item in the main activity's options menu through its Robolectric
        // shadow, then takes the SettingsActivity that the click starts.
        shadowOf(main).clickMenuItem(R.id.item_settings);
        return open(main, SettingsActivity.class);
    }

    /**
     * The settings row that shows the given text.
     */
    private static View row(Activity activity, int text) {
        // Searches from android.R.id.content for the resource's text. It returns null when no view
        // shows it, so a changed string makes the caller's click fail with a NullPointerException.
        return find((ViewGroup) activity.findViewById(android.R.id.content), activity.getString(text));
    }

    /**
     * Depth-first and pre-order: the first matching TextView wins, and it is the TextView itself
     * that is returned, not the row around it. contentEquals compares any CharSequence, so styled
     * text still matches its plain string.
     */
    private static View find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = find((ViewGroup) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Reached when no descendant of this group matches, which lets the caller go on with the
        // next sibling.
        return null;
    }
}
