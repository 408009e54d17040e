/*
 * Drives the login screen through Robolectric against the StandInServer that StandInSession
 * starts, covering sign-up by e-mail, the under-age ban, a delayed age-gate audit, single sign-on,
 * sign-in by e-mail, a code the server never issued, the app-link redirect, the debug-only
 * environment switch and logging out. Each test launches the app through SignedInWithIm, clicks
 * real views, and then walks each started activity by hand. nextStarted takes the intent a screen
 * started, open builds the target activity, PassportBrowser plays the web page, and returnResult
 * hands the page's result back to the login screen. The server's users and age confirmations are
 * read back to check what the app sent.
 */
package com.edmodo.edmodostudy.login;

import static com.edmodo.edmodostudy.SignedInStart.nextStarted;
import static com.edmodo.edmodostudy.SignedInStart.open;
import static com.edmodo.edmodostudy.SignedInStart.returnResult;
import static com.edmodo.edmodostudy.SignedInStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.edmodo.edmodostudy.CustomApplication;
import com.edmodo.edmodostudy.EdmPassportSchemeHandlingActivity;
import com.edmodo.edmodostudy.MainActivity;
import com.edmodo.edmodostudy.R;
import com.edmodo.edmodostudy.SignedInWithIm;
import com.edmodo.edmodostudy.StandInSession;
import com.edmodo.edmodostudy.configuration.Constant;
import com.edmodo.edmodostudy.manager.localStorage.LocalStorageManager;
import com.edmodo.edmodostudy.section.settings.SettingsActivity;
import com.google.gson.JsonObject;
import com.nd.sdp.im.saturn.SaturnIM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import standin.StandInServer;

/**
 * Signing up and in from the login screen against the stand-in server: the age gate, the passport
 * pages, single sign-on, the redirect link, the environment switch and logging out.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @Test
    public void signUpByEmailOnThe13thBirthday() throws Exception {
        LoginActivity login = (LoginActivity) SignedInWithIm.launch();
        // Tapping sign-up by e-mail starts the age gate for a result; passAgeGate consumes that
        // started intent, so it must run before the next nextStarted call, which then sees the
        // passport page.
        login.findViewById(R.id.btn_signup_email).performClick();
        // Exactly thirteen years ago today is the boundary that the gate must accept; the next
        // test shows that one day later is refused.
        Calendar birthday = yearsAgo(13);
        passAgeGate(login, birthday);

        // Once the gate's answer is handed back, the login screen starts the passport sign-up page
        // under its own request code.
        ShadowActivity.IntentForResult started = nextStarted(login);
        assertEquals(LoginActivity.REQUEST_CODE_EDMODO_PASSPORT_SIGN_UP, started.requestCode);
        EdmPassportActivity passport = open(started.intent, EdmPassportActivity.class);
        // The WebView was only asked to load the page; the check covers the path under the
        // passport base and ignores the query string after the question mark.
        assertTrue(shadowOf(passport.webView).getLastLoadedUrl().startsWith(Constant.EDM_PASSPORT_API_BASE + "/signup/email?"));
        // enter fetches and submits the server's form and returns the redirect address; navigate
        // offers that address to the page's WebViewClient as a device WebView would, before
        // returnResult passes the page's result back.
        PassportBrowser.navigate(passport.webView, PassportBrowser.enter(passport.webView, "new@example.com"));
        returnResult(passport, login, started.intent);

        // home checks that the server's token for the new account was stored and used for IM, and
        // waits for the balance to show.
        home(login, "new@example.com");
        // The age gate's audit went to the server with the new account, and nothing is left to post.
        List<JsonObject> audits = audits("new@example.com");
        // audits keeps only the server's age confirmations for this account, so an empty list
        // would mean the gate's answer never reached the server with the new account.
        assertFalse(audits.isEmpty());
        for (JsonObject audit : audits) {
            // Each audit must carry the typed birthday as a four-digit year, two-digit month and
            // two-digit day joined by dashes, the same zero-padding that answer uses.
            assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(birthday.getTime()), audit.get("dob").getAsString());
        }
        // getInt returns the supplied default -1 only when the key is absent, so the assertion
        // holds only if no login platform is stored for pending audits.
        assertEquals(-1, storage().getInt("age-gate-audits-login-platform", -1));
    }

    @Test
    public void underThirteenFailsAndASecondFailureBansSignUpForADay() throws Exception {
        LoginActivity login = (LoginActivity) SignedInWithIm.launch();
        login.findViewById(R.id.btn_signup_email).performClick();
        ShadowActivity.IntentForResult started = nextStarted(login);
        AgeGateActivity gate = open(started.intent, AgeGateActivity.class);
        Calendar thirteenTomorrow = yearsAgo(13);
        // Adding one day moves the thirteenth birthday to tomorrow, so the entrant is one day
        // short of thirteen.
        thirteenTomorrow.add(Calendar.DAY_OF_MONTH, 1);
        answer(gate, thirteenTomorrow);
        // The first failure may be corrected.
        assertFalse(gate.isFinishing());
        // The refused date leaves the gate open with the validation message in its error text
        // view.
        assertEquals(gate.getString(R.string.agegate_validation_failed_text), gate.dobErrorTextView.getText().toString());

        // A second under-age answer finishes the gate with result code 201, not the 200 that
        // passAgeGate expects on a pass.
        answer(gate, yearsAgo(10));
        assertTrue(gate.isFinishing());
        assertEquals(201, shadowOf(gate).getResultCode());
        returnResult(gate, login, started.intent);
        // The login screen answers that result with the BannedSignUpDialog, which dismiss waits
        // for and closes.
        dismiss(login, "BannedSignUpDialog");

        // Signing up is banned now: the gate no longer opens.
        login.findViewById(R.id.btn_signup_email).performClick();
        dismiss(login, "BannedSignUpDialog");
        // While the ban lasts, the tap only brings back the dialog and nothing is started for a
        // result.
        assertNull(shadowOf(login).getNextStartedActivityForResult());

        // A day after the last failure the gate opens again.
        LocalStorageManager storage = storage();
        SharedPreferences.Editor editor = storage.getSharePreferenceEditor();
        // Backdating the last failure by 25 hours (25 × 3,600,000 ms = 90,000,000 ms) puts it just
        // past the day the ban lasts.
        storage.saveLong(editor, "age-gate-last-failed-time-key", System.currentTimeMillis() - 25 * 3600_000L);
        storage.apply(editor);
        login.findViewById(R.id.btn_signup_email).performClick();
        // The third tap starts the age gate again, compared by class name because the intent names
        // its component.
        assertEquals(AgeGateActivity.class.getName(), nextStarted(login).intent.getComponent().getClassName());
    }

    @Test
    public void anAuditThatCouldNotBePostedIsPostedOnTheNextStart() throws Exception {
        LoginActivity login = (LoginActivity) SignedInWithIm.launch();
        login.findViewById(R.id.btn_signup_email).performClick();
        passAgeGate(login, yearsAgo(30));
        ShadowActivity.IntentForResult started = nextStarted(login);
        EdmPassportActivity passport = open(started.intent, EdmPassportActivity.class);
        // The offline account goes through the gate and the passport page as in a normal sign-up.
        PassportBrowser.navigate(passport.webView, PassportBrowser.enter(passport.webView, "offline@example.com"));
        // The code is exchanged for a token, and the network is gone before the audit is posted.
        shadowOf(login).receiveResult(started.intent, shadowOf(passport).getResultCode(), shadowOf(passport).getResultIntent());
        // The current network info is kept so the same connection can be restored later; setting
        // it to null makes the connectivity service report no network.
        ConnectivityManager connectivity = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The retry dialog shows that the post was tried without a network, and at that point the
        // server holds no audit for the account.
        waitUntil(() -> shown(login, "GeneralErrorRetryDialogFragment"));
        assertTrue(audits("offline@example.com").isEmpty());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // A new launch goes on to MainActivity because the sign-in was stored.
        Activity next = SignedInWithIm.launch();
        open(next, MainActivity.class);
        // Exactly one audit arrives, so the held one is posted once and not repeated.
        assertEquals(1, audits("offline@example.com").size());
    }

    @Test
    public void singleSignOnGoesThroughTheAgeGate() throws Exception {
        LoginActivity login = (LoginActivity) SignedInWithIm.launch();
        login.findViewById(R.id.edmodo_sso_imageBtn).performClick();
        // Single sign-on also passes through the age gate before its page opens.
        passAgeGate(login, yearsAgo(20));

        ShadowActivity.IntentForResult started = nextStarted(login);
        assertEquals(LoginActivity.REQUEST_CODE_SSO_SIGN_IN, started.requestCode);
        EdmodoSSOActivity sso = open(started.intent, EdmodoSSOActivity.class);
        // The WebView is looked up by id, and its last load must be the passport's edmodo auth
        // path.
        WebView webView = sso.findViewById(R.id.webView);
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(Constant.EDM_PASSPORT_API_BASE + "/users/auth/edmodo?"));
        PassportBrowser.navigate(webView, PassportBrowser.enter(webView, "sso@example.com"));
        returnResult(sso, login, started.intent);

        home(login, "sso@example.com");
    }

    @Test
    public void signInByEmail() throws Exception {
        // The account is created on the server beforehand, so signing in finds an existing user;
        // no age gate is passed, so no audit exists for it at the end.
        StandInSession.server().signIn("member@example.com");
        LoginActivity login = (LoginActivity) SignedInWithIm.launch();
        ShadowActivity.IntentForResult started = logInByEmail(login);
        EdmPassportActivity passport = open(started.intent, EdmPassportActivity.class);
        assertTrue(shadowOf(passport.webView).getLastLoadedUrl().startsWith(Constant.EDM_PASSPORT_API_BASE + "/signin/email?"));
        PassportBrowser.navigate(passport.webView, PassportBrowser.enter(passport.webView, "member@example.com"));
        returnResult(passport, login, started.intent);

        home(login, "member@example.com");
        assertTrue(audits("member@example.com").isEmpty());
    }

    @Test
    public void aCodeTheServerDidNotIssueSignsNobodyIn() throws Exception {
        LoginActivity login = (LoginActivity) SignedInWithIm.launch();
        // A redirect carrying a code the server never issued; the same address is fed to both the
        // sign-in and the sign-up flow.
        String wrongRedirect = Constant.EDM_PASSPORT_REDIRECT_URI + "#code=not-issued";

        // Signing in: the user is said not to exist.
        ShadowActivity.IntentForResult started = logInByEmail(login);
        EdmPassportActivity passport = open(started.intent, EdmPassportActivity.class);
        // No form is sent: the page is navigated straight to the redirect with the unissued code.
        PassportBrowser.navigate(passport.webView, wrongRedirect);
        returnResult(passport, login, started.intent);
        // On the sign-in path the code ends in UserNotExistDialog.
        waitUntil(() -> shown(login, "UserNotExistDialog"));
        dismiss(login, "UserNotExistDialog");

        // Signing up: the sign-in failed.
        login.findViewById(R.id.btn_signup_email).performClick();
        passAgeGate(login, yearsAgo(20));
        started = nextStarted(login);
        passport = open(started.intent, EdmPassportActivity.class);
        PassportBrowser.navigate(passport.webView, wrongRedirect);
        returnResult(passport, login, started.intent);
        // On the sign-up path the same code ends in GeneralLoginFailedDialog instead.
        waitUntil(() -> shown(login, "GeneralLoginFailedDialog"));

        // Neither attempt stored a token, and the login screen started nothing more.
        assertEquals(LocalStorageManager.KEY_NOT_FOUND, storage().getString("Authorization"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void theRedirectLinkReachesTheOpenPassportPage() throws Exception {
        LoginActivity login = (LoginActivity) SignedInWithIm.launch();
        ShadowActivity.IntentForResult started = logInByEmail(login);
        // The page is kept as a controller so that newIntent can later deliver the forwarded link
        // to this same instance.
        ActivityController<EdmPassportActivity> passport = Robolectric.buildActivity(EdmPassportActivity.class, started.intent).setup();
        // enter returns the redirect without navigating, so the link can be routed through
        // Android's resolver the way a browser would.
        String redirect = PassportBrowser.enter(passport.get().webView, "link@example.com");

        // The page leaves for the app's link: Android starts the activity whose filter takes it.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(redirect)).addCategory(Intent.CATEGORY_BROWSABLE);
        // resolveActivity matches the link against the manifest's intent filters; the
        // scheme-handling activity must be the one chosen.
        ActivityInfo handler = login.getPackageManager().resolveActivity(link, 0).activityInfo;
        assertEquals(EdmPassportSchemeHandlingActivity.class.getName(), handler.name);
        // The resolved class is set on the intent before the activity is built from it.
        link.setClassName(login, handler.name);
        Activity scheme = Robolectric.buildActivity(EdmPassportSchemeHandlingActivity.class, link).setup().get();
        // The scheme activity forwards the link to EdmPassportActivity and then finishes.
        Intent forward = nextStarted(scheme).intent;
        assertTrue(scheme.isFinishing());
        // The open page is on top and single-top, so Android hands it the link through onNewIntent.
        assertEquals(EdmPassportActivity.class.getName(), forward.getComponent().getClassName());
        assertTrue((forward.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP,
                login.getPackageManager().getActivityInfo(new ComponentName(login, EdmPassportActivity.class), 0).launchMode);
        // newIntent on the existing controller acts out the single-top delivery; the page's result
        // then goes back under the original request.
        passport.newIntent(forward);
        returnResult(passport.get(), login, started.intent);
        home(login, "link@example.com");

        // With no page open, the link starts the app from its launcher.
        EdmPassportActivity alone = Robolectric.buildActivity(EdmPassportActivity.class, forward).setup().get();
        assertTrue(alone.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(alone).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onlyADebugBuildChoosesTheEnvironmentFromTheLogo() throws Exception {
        LoginActivity login = (LoginActivity) SignedInWithIm.launch();
        // While the application is debuggable, a tap on the logo opens the environment list.
        login.findViewById(R.id.iv_logo).performClick();
        waitUntil(() -> shown(login, "EnvironmentListDialogFragment"));
        Fragment environments = login.getSupportFragmentManager().findFragmentByTag("EnvironmentListDialogFragment");
        TextView staging = environments.getView().findViewById(R.id.tv_staging);
        TextView production = environments.getView().findViewById(R.id.tv_production);
        // The environment in use is marked.
        assertEquals(login.getColor(R.color.askmo_text_1), staging.getCurrentTextColor());
        assertEquals(login.getColor(R.color.askmo_text_2), production.getCurrentTextColor());

        production.performClick();
        waitUntil(() -> !shown(login, "EnvironmentListDialogFragment"));
        // Choosing PRODUCTION stores its int value, 1, under the same ENVIRONMENT key that
        // StandInSession writes, and changes the API base constant.
        assertEquals(1, storage().getInt("ENVIRONMENT", -1));
        assertEquals("https://api.production.example/api/v1", Constant.API_BASE_ASKMO);

        // A release build has no switch.
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        // Clearing FLAG_DEBUGGABLE on the application's info makes the next launch behave as a
        // release build; the finally puts the flag back even if the assertion fails.
        info.flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        try {
            LoginActivity release = (LoginActivity) SignedInWithIm.launch();
            assertFalse(release.findViewById(R.id.iv_logo).hasOnClickListeners());
        } finally {
            info.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        }
    }

    @Test
    public void logOutFromSettingsReturnsToLogin() throws Exception {
        // The test starts from MainActivity signed in as this account, so there is a session to
        // log out of.
        MainActivity main = SignedInWithIm.main("leaving@example.com");
        shadowOf(main).clickMenuItem(R.id.item_settings);
        SettingsActivity settings = open(main, SettingsActivity.class);
        settings.findViewById(R.id.settingLogout).performClick();
        waitUntil(() -> shown(settings, "LogoutDialog"));
        DialogFragment confirm = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("LogoutDialog");
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent[] started = new Intent[1];
        // The login screen is started from the application, not from settings, so the
        // application's shadow is polled; the one-element array lets the lambda keep the intent it
        // found.
        waitUntil(() -> (started[0] = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Intent next = started[0];
        // CLEAR_TASK drops the back stack, and settings finishes as well.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(settings.isFinishing());
        // Each key that StandInSession.signIn writes must read back as KEY_NOT_FOUND; the key is
        // the assertion message, so a failure names it.
        for (String key : new String[]{"Authorization", "askmo_user_id", "ndim_user_id", "askmo_identifier", "askmo_identifier_type"}) {
            assertEquals(key, LocalStorageManager.KEY_NOT_FOUND, storage().getString(key));
        }
        // The login screen shows and stays.
        LoginActivity login = open(next, LoginActivity.class);
        // Idling the main looper runs whatever the login screen posted, and still nothing is
        // started, so it does not sign back in.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /**
     * Taps "Log in" and chooses e-mail in the list: the passport page that this starts.
     */
    private static ShadowActivity.IntentForResult logInByEmail(LoginActivity login) {
        // The list of sign-in ways is a dialog fragment, and its e-mail button can only be found
        // once the fragment is shown.
        login.findViewById(R.id.bottomLoginTextView).performClick();
        waitUntil(() -> shown(login, "LoginByListDialogFragment"));
        login.getSupportFragmentManager().findFragmentByTag("LoginByListDialogFragment").getView()
                .findViewById(R.id.loginEmailButton).performClick();
        ShadowActivity.IntentForResult started = nextStarted(login);
        assertEquals(LoginActivity.REQUEST_CODE_EDMODO_PASSPORT_SIGN_IN, started.requestCode);
        return started;
    }

    /**
     * Opens the age gate that the login screen started, passes it and hands its answer back.
     */
    private static void passAgeGate(LoginActivity login, Calendar dateOfBirth) {
        // Must run right after the tap that starts the gate, because it takes the next started
        // activity and requires the age gate's request code.
        ShadowActivity.IntentForResult started = nextStarted(login);
        assertEquals(LoginActivity.REQUEST_CODE_AGE_GATE, started.requestCode);
        AgeGateActivity gate = open(started.intent, AgeGateActivity.class);
        answer(gate, dateOfBirth);
        // 200 is the code the gate sets on a pass, so a refused date fails here rather than later
        // in the caller.
        assertEquals(200, shadowOf(gate).getResultCode());
        returnResult(gate, login, started.intent);
    }

    /**
     * Types the date into the gate's fields in the order the screen shows them, and continues.
     */
    private static void answer(AgeGateActivity gate, Calendar date) {
        // Each pair is a field's title view and its input; the titles are read to decide which
        // part of the date goes in each input, so no field order is assumed.
        int[][] fields = {{R.id.dobFirstTextView, R.id.dobFirstEditText},
                {R.id.dobSecondTextView, R.id.dobSecondEditText}, {R.id.dobThirdTextView, R.id.dobThirdEditText}};
        for (int[] field : fields) {
            String title = ((TextView) gate.findViewById(field[0])).getText().toString();
            String value;
            if (title.equals(gate.getString(R.string.year))) {
                value = String.valueOf(date.get(Calendar.YEAR));
            } else if (title.equals(gate.getString(R.string.month))) {
                // Calendar months count from 0, so one is added, and the value is zero-padded:
                // March is 2 in Calendar and is typed as 03, and the 5th is typed as 05.
                value = String.format(Locale.US, "%02d", date.get(Calendar.MONTH) + 1);
            } else {
                value = String.format(Locale.US, "%02d", date.get(Calendar.DAY_OF_MONTH));
            }
            EditText input = gate.findViewById(field[1]);
            // Each input gets focus before its text is set, as it would when typed into.
            input.requestFocus();
            input.setText(value);
        }
        // Once all three fields are filled, the continue button must already be enabled.
        assertTrue(gate.continueBtn.isEnabled());
        gate.continueBtn.performClick();
    }

    /**
     * After a sign-in: the token the server issued is stored, IM is signed in with it and home shows.
     */
    private static void home(LoginActivity login, String identifier) throws Exception {
        // open takes the MainActivity that the login screen started.
        MainActivity main = open(login, MainActivity.class);
        String token = StandInSession.server().user(identifier).token;
        assertEquals(token, storage().getString("Authorization"));
        // IM's login auth is JSON, and the server's token must appear in it as the access_token
        // value.
        assertTrue(SaturnIM.getCurrentLoginAuth().contains("\"access_token\":\"" + token + "\""));
        TextView balance = main.findViewById(R.id.tv_session_balance_count);
        // The balance fills in after the activity starts, so the wait ends once any text shows.
        waitUntil(() -> balance.getText().length() > 0);
    }

    private static boolean shown(FragmentActivity activity, String tag) {
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // findFragmentByTag can return a fragment that is no longer added, so isAdded is also
        // required.
        return dialog != null && dialog.isAdded();
    }

    private static void dismiss(LoginActivity login, String tag) {
        // The wait on each side ensures the dialog is shown before it is dismissed and fully
        // removed before the test goes on.
        waitUntil(() -> shown(login, tag));
        ((DialogFragment) login.getSupportFragmentManager().findFragmentByTag(tag)).dismiss();
        waitUntil(() -> !shown(login, tag));
    }

    /**
     * The age gate audits that the server holds for the account.
     */
    private static List<JsonObject> audits(String identifier) throws Exception {
        StandInServer server = StandInSession.server();
        // The identifier is mapped to the server's user id, and audits are matched on each audit's
        // user_id field.
        String id = server.user(identifier).id;
        return server.ageConfirmations().stream()
                .filter(audit -> id.equals(audit.get("user_id").getAsString())).collect(Collectors.toList());
    }

    private static Calendar yearsAgo(int years) {
        Calendar date = Calendar.getInstance();
        // Whole years are counted back from now, keeping today's month and day; on 29 February
        // Calendar pins the result to 28 February in a year that is not a leap year.
        date.add(Calendar.YEAR, -years);
        return date;
    }

    private static LocalStorageManager storage() {
        return CustomApplication.getInstance().localStorageManager;
    }
}
