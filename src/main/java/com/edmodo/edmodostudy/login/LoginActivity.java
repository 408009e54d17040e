/*
 * Drives the login and sign-up screen: each sign-in button records an analytics tap, remembers the
 * chosen platform and whether it is a login, then either opens the web or passport sign-in
 * directly (login) or first sends the user through an age gate activity (sign-up). Results come
 * back through onActivityResult: the age gate returns a date of birth that starts sign-in, and
 * sign-in returns a code and verifier that handleSSOCode exchanges with the server. After a
 * successful exchange, any age-gate audit is cached locally, then
 * checkUserLoginAndGoToMainActivity posts that cache and moves a user holding a stored
 * Authorization value on to MainActivity. The fields selectedLoginPlatform, isSelectedLogin and
 * dateOfBirthSelected are shared across these steps, so they must be set by authBtnOnClicked
 * before startSSO runs.
 */
package com.edmodo.edmodostudy.login;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.edmodo.edmodostudy.MainActivity;
import com.edmodo.edmodostudy.R;
import com.edmodo.edmodostudy.base.BaseAppCompatActivity;
import com.edmodo.edmodostudy.framework.utils.LogUtils;
import com.edmodo.edmodostudy.manager.FirebaseConfigManager;
import com.edmodo.edmodostudy.manager.analytics.AnalyticsManager;
import com.edmodo.edmodostudy.manager.dateTime.DateTimeManager;
import com.edmodo.edmodostudy.manager.localStorage.SharedPrefManager;
import com.edmodo.edmodostudy.manager.network.UserAPIHandler;
import com.edmodo.edmodostudy.manager.network.UserAPIHandler.LOGIN_PLATFORM;
import com.edmodo.edmodostudy.manager.network.callback.authLogin.AgeConfirmationsCallback;
import com.edmodo.edmodostudy.manager.network.callback.authLogin.LoginCallback;
import com.edmodo.edmodostudy.ndim.util.NdImLoginUtil;
import com.edmodo.edmodostudy.ui.dialog.EnvironmentListDialogFragment;
import com.edmodo.edmodostudy.ui.dialog.GeneralErrorRetryDialogFragment;
import com.edmodo.edmodostudy.ui.dialog.LoginByListDialogFragment;
import com.edmodo.edmodostudy.utils.AppUtils;
import com.edmodo.edmodostudy.utils.DialogFragmentUtils;
import com.facebook.CallbackManager;
import com.facebook.appevents.AppEventsLogger;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Implements the list dialog's listener so a pick in the login-by list comes back through
 * onLoginByClicked.
 */
public class LoginActivity extends BaseAppCompatActivity implements LoginByListDialogFragment.Listener{

    /**
     * The three sign-in request codes are handled alike in onActivityResult: any of them with
     * RESULT_OK passes the returned code and verifier to handleSSOCode.
     */
    public static int REQUEST_CODE_SSO_SIGN_IN           = 993;
    public static int REQUEST_CODE_EDMODO_PASSPORT_SIGN_IN    = 994;
    public static int REQUEST_CODE_EDMODO_PASSPORT_SIGN_UP    = 995;

    /**
     * Results for this code use resultCode 201 for a failed age gate; any other result is read for
     * a dateOfBirth extra.
     */
    public static int REQUEST_CODE_AGE_GATE    = 8001;

    /**
     * Dialog keys passed to tryShowDialog and matched case-insensitively in the showDialog
     * override below.
     */
    private static final String bannedSignUpDialogKey = "bannedSignUpDialog";
    private static final String generalLoginFailedDialogKey = "generalLoginFailedDialog";
    private static final String loginByListDialogKey = "loginByListDialog";
    private static final String userNotExistDialogKey = "userNotExistDialog";

    Button btnSignUpWithEmail, btnSignUpWithPhone;
    ImageButton googleSignInButton, edmodo_sso_imageBtn;
    TextView bottomLoginTextView;
    CallbackManager callbackManager;
    /**
     * Set once the welcome dialog conditions pass, so the Firebase callback and the login check
     * cannot both show it.
     */
    private boolean mHasWelcomePromotionDialog;

    /**
     * Per-attempt state, reset in authBtnOnClicked and read later when activity results and API
     * callbacks arrive.
     */
    private LOGIN_PLATFORM selectedLoginPlatform = LOGIN_PLATFORM.NONE;
    private boolean isSelectedLogin = false;
    private boolean isBannedSignUp = false;
    /**
     * Non-null only after the age gate returns a date; login attempts skip the age gate, so they
     * never cache audit info.
     */
    private Date dateOfBirthSelected = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        if (getSupportActionBar() != null) getSupportActionBar().hide();

        AppEventsLogger.activateApp(getApplication());

        // Facebook callback manager; every activity result is forwarded to it in onActivityResult.
        callbackManager = CallbackManager.Factory.create();

        btnSignUpWithEmail = (Button) findViewById(R.id.btn_signup_email);
        btnSignUpWithPhone = (Button) findViewById(R.id.btn_signup_phone);

        // Every on-screen button passes false (sign-up), so email, phone, Google and Edmodo SSO
        // all go through the age gate first; only picks from the login-by list pass true.
        btnSignUpWithEmail.setOnClickListener((view) -> authBtnOnClicked(LOGIN_PLATFORM.EDM_PASSPORT_EMAIL, false));
        btnSignUpWithPhone.setOnClickListener((view) -> authBtnOnClicked(LOGIN_PLATFORM.EDM_PASSPORT_PHONE, false));

        // Set up the login form.
        googleSignInButton = findViewById(R.id.google_sign_in_imageBtn);
        googleSignInButton.setOnClickListener((view) ->authBtnOnClicked(LOGIN_PLATFORM.GOOGLE_SSO, false));


        edmodo_sso_imageBtn = findViewById(R.id.edmodo_sso_imageBtn);
        edmodo_sso_imageBtn.setOnClickListener((view) ->authBtnOnClicked(LOGIN_PLATFORM.EDMODO_SSO, false));


        bottomLoginTextView = findViewById(R.id.bottomLoginTextView);
        // Opens the login-by list; the picked row returns through onLoginByClicked as a login with
        // isLogin true.
        bottomLoginTextView.setOnClickListener((view) -> tryShowDialog(loginByListDialogKey, null));
        FirebaseConfigManager.getInstance()
            .addSuccessCallback(config -> {
                // Remote config can arrive after the screen is gone; the isDestroyed check keeps
                // the welcome dialog from being shown on a destroyed activity.
                if (!isDestroyed()) {
                    checkFreeSessionPromotionDialog();
                }
            });
        FirebaseConfigManager.getInstance().fetchConfig();

        // Runs on each creation: posts any pending age-gate audit, then leaves at once for
        // MainActivity if a session is already stored.
        checkUserLoginAndGoToMainActivity();

        // Only wires the environment picker in debug builds.
        setDebugBuildSwitchEnv();

    }


    /**
     * Posts cached age-gate audits first, then checks the stored Authorization value; any value
     * other than "KEY_NOT_FOUND" counts as logged in and leads to MainActivity, otherwise the
     * login screen stays and may offer the welcome dialog.
     */
    private void checkUserLoginAndGoToMainActivity () {

        LogUtils.d("isSignUp: " + (!isSelectedLogin));

        // Check age gate audits before login / sign up.
        checkAndPostAgeGate(new AgeConfirmationsCallback() {
            @Override
            public void onSuccess(boolean isPosted) {
                // isPosted is true only when checkAndPostAgeGate showed loading and posted, so
                // only then is there loading to hide.
                if (isPosted) {
                    hideLoading();
                }
                if (!customApplication.localStorageManager.getString("Authorization").equalsIgnoreCase("KEY_NOT_FOUND")) {
                    // Logged in: mark the free session welcome dialog as no longer needed.
                    SharedPrefManager.getGlobalPref().putBoolean("new_install_not_sign_up", true);
                    SharedPrefManager.getGlobalPref().putBoolean("has_show_login_dialog", true);
                    // An environment mismatch after an upgrade clears the flag and logs out
                    // instead of entering MainActivity with the stored session.
                    if (customApplication.isEnvMismatchDueToUpgradeApp()) {
                        customApplication.setEnvMismatchDueToUpgradeApp(false);
                        AppUtils.logout(LoginActivity.this, customApplication);
                    } else {
                        loginNdIm();
                        goToMainActivity();
                    }
                } else {
                    checkFreeSessionPromotionDialog(); // Not logged in, stay on the login screen.
                }
            }

            @Override
            public void onFailed(String failedMessage) {
                hideLoading();
                showAgeConfirmationsRetryDialog(failedMessage);
            }

            @Override
            public void onFailed() {

            }
        });
    }

    /**
     * Retry reruns the whole check, including the audit post; the okay button does nothing,
     * leaving the user on the login screen.
     */
    private void showAgeConfirmationsRetryDialog(String errorMessage) {
        GeneralErrorRetryDialogFragment generalErrorRetryDialogFragment = GeneralErrorRetryDialogFragment.newInstance(errorMessage, false);
        generalErrorRetryDialogFragment.show(getSupportFragmentManager(), "GeneralErrorRetryDialogFragment");
        generalErrorRetryDialogFragment.setListener(new GeneralErrorRetryDialogFragment.DialogListener() {
            @Override
            public void errorRetryOnClick() {
                checkUserLoginAndGoToMainActivity();
            }

            @Override
            public void errorOkayOnClick() {

            }
        });
    }

    /**
     * Reads the audit cache written by saveAgeGateAuditsInfoToLocal; when the stored platform maps
     * to NONE, nothing is pending and onSuccess(false) is reported without a network call.
     */
    private void checkAndPostAgeGate(AgeConfirmationsCallback callback) {

        int lastOpenSavedLoginPlatformInt = customApplication.localStorageManager.getInt("age-gate-audits-login-platform", -1);
        LOGIN_PLATFORM lastOpenSavedLoginPlatform = LOGIN_PLATFORM.getLoginPlatformByIntValue(lastOpenSavedLoginPlatformInt);
        if (lastOpenSavedLoginPlatform == LOGIN_PLATFORM.NONE) {
            LogUtils.i("No age gate audits cache need to be post.");
            callback.onSuccess(false);
            return;
        } else {
            // The date of birth is stored as epoch milliseconds from Date.getTime and formatted by
            // DateTimeManager for the request.
            long dateOfBirth = customApplication.localStorageManager.getLong("age-gate-audits-date-of-birth", -1);
            // Loading is hidden either by the caller on onSuccess(true) or by the failure branches
            // below.
            showLoading();
            UserAPIHandler.postAgeConfirmations(DateTimeManager.getAgeDateLabel(dateOfBirth),
                new AgeConfirmationsCallback() {
                    @Override
                    public void onSuccess(boolean isPosted) {
                        // The cache is cleared only on success, so a failed post is retried on the
                        // next check or launch; the outer callback never receives a failure from
                        // here, because failures show the retry dialog directly.
                        clearLocalAgeGateAuditsInfo();
                        callback.onSuccess(true);
                    }

                    @Override
                    public void onFailed(String failedMessage) {
                        hideLoading();
                        showAgeConfirmationsRetryDialog(failedMessage);
                    }

                    @Override
                    public void onFailed() {
                        hideLoading();
                        showAgeConfirmationsRetryDialog("");
                    }
                }, this);
        }
    }

    /**
     * Shows the remote-configured welcome dialog at most once per activity, and only while neither
     * preference flag is set.
     */
    private void checkFreeSessionPromotionDialog() {
        if (mHasWelcomePromotionDialog) {
            return;
        }

        boolean is_new_install_not_sign_up = SharedPrefManager.getGlobalPref().getBoolean("new_install_not_sign_up");
        boolean has_show_login_dialog = SharedPrefManager.getGlobalPref().getBoolean("has_show_login_dialog");

        // Show the welcome dialog only if neither flag is set and the remote config switch is on.
        if (!is_new_install_not_sign_up && !has_show_login_dialog && FirebaseConfigManager.getInstance().isEnabled("abtest_sign_up_free_session_dialog")) {
            // The flag is set before the title and message are checked, so empty remote strings
            // also stop any later attempt in this activity.
            mHasWelcomePromotionDialog = true;
            String title = FirebaseConfigManager.getInstance().getString("abtest_sign_up_free_session_title");
            String message = FirebaseConfigManager.getInstance().getString("abtest_sign_up_free_session_message");
            if (TextUtils.isEmpty(message) || TextUtils.isEmpty(title)) {
                return;
            }
            DialogFragmentUtils.showLoginWelcomeDialog(getSupportFragmentManager(), title, message);
        }
    }

    private void signInBySso(LOGIN_PLATFORM signInPlatform) {
        // Cookies are cleared and flushed before the web sign-in so an earlier web session is not
        // reused.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
        final Intent loginIntent = new Intent(LoginActivity.this, EdmodoSSOActivity.class);
        // The platform travels as its int value so EdmodoSSOActivity knows which provider to
        // present.
        loginIntent.putExtra("signInPlatform", signInPlatform.getIntValue());
        startActivityForResult(loginIntent, REQUEST_CODE_SSO_SIGN_IN);
    }

    /**
     * Builds the passport screen's extras from the shared fields; for example, a phone pick from
     * the login-by list gives isSignUp false, isEmail false, the login title and
     * REQUEST_CODE_EDMODO_PASSPORT_SIGN_IN (994).
     */
    private void edmPassportSSO() {
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();

        final Intent loginIntent = new Intent(LoginActivity.this, EdmPassportActivity.class);

        Bundle  bundle = new Bundle();
        bundle.putBoolean("isSignUp",!isSelectedLogin);
        bundle.putBoolean("isEmail", selectedLoginPlatform == LOGIN_PLATFORM.EDM_PASSPORT_EMAIL);
        switch (selectedLoginPlatform) {
            case EDM_PASSPORT_EMAIL:
            case EDM_PASSPORT_PHONE:
                if (isSelectedLogin) {
                    bundle.putInt("titleResId", R.string.action_bar_login_title);
                } else {
                    bundle.putInt("titleResId", R.string.action_bar_sign_up_title);
                }
                break;
            default:
                bundle.putInt("titleResId", R.string.action_bar_login_title);
                break;
        }
        loginIntent.putExtras(bundle);
        if (isSelectedLogin) {
            startActivityForResult(loginIntent, REQUEST_CODE_EDMODO_PASSPORT_SIGN_IN);
        } else {
            startActivityForResult(loginIntent, REQUEST_CODE_EDMODO_PASSPORT_SIGN_UP);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded before the request-code checks so the Facebook SDK sees every result.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_AGE_GATE) {
            // 201: the age gate was failed.
            if( resultCode == 201) {
                tryShowDialog(bannedSignUpDialogKey, null);
            } else {
                // Without extras nothing starts, and the user stays on the login screen.
                if (data != null && data.getExtras() != null) {
                    // The stored date feeds the audit cache in handleSSOCode once sign-in
                    // succeeds.
                    dateOfBirthSelected = (Date) data.getExtras().getSerializable("dateOfBirth");
                    startSSO();
                }
            }
        }

        if ((requestCode ==  REQUEST_CODE_EDMODO_PASSPORT_SIGN_IN
                || requestCode == REQUEST_CODE_EDMODO_PASSPORT_SIGN_UP
                || requestCode == REQUEST_CODE_SSO_SIGN_IN)
                && resultCode == Activity.RESULT_OK) {

            if (data != null) {
                // Both the SSO and passport screens return the same two extras, so a single
                // exchange path serves all three request codes.
                String code = data.getStringExtra("edmPassportCode");
                String verifier = data.getStringExtra("verifier");
                handleSSOCode(code, verifier);
            }

        }

    }

    /**
     * Exchanges the returned code with the server, passing !isSelectedLogin as the sign-up flag;
     * on success it caches an audit only for age-gated attempts and then runs the shared login
     * check, which posts that audit immediately.
     */
    void handleSSOCode(String code, String verifier) {
        showLoading();

        UserAPIHandler.authAskmoPassportCode(!isSelectedLogin, code, verifier,
                new LoginCallback() {
                    @Override
                    public void onSuccess(boolean isSetUserForCrashLytic) {

                        // Read after the exchange succeeds, since the user id is taken from local
                        // storage rather than from the callback.
                        String edmodoUserId = customApplication.localStorageManager.getString("askmo_user_id");

                        if (dateOfBirthSelected != null) {
                            // The same id is saved as both the platform uid and the app uid, and
                            // the sign-in code as the platform token.
                            saveAgeGateAuditsInfoToLocal(selectedLoginPlatform, code, edmodoUserId,
                                    edmodoUserId, dateOfBirthSelected);
                        }
                        checkUserLoginAndGoToMainActivity();


                    }

                    @Override
                    public void onFailed(ERROR_TYPE errorType) {
                        // Logs out before showing an error. For USER_NOT_EXIST, a login shows the
                        // not-exist dialog while a sign-up shows the banned dialog; other error
                        // types show no dialog.
                        AppUtils.logout(LoginActivity.this, customApplication);
                        hideLoading();
                        switch (errorType){
                            case USER_NOT_EXIST:
                                if (isSelectedLogin) {
                                    tryShowDialog(userNotExistDialogKey, null);
                                } else {
                                    tryShowDialog(bannedSignUpDialogKey, null);
                                }
                                break;

                            case GENERAL_ERROR:
                                tryShowDialog(generalLoginFailedDialogKey, null);
                                break;
                        }

                    }
                }, LoginActivity.this, selectedLoginPlatform);

    }

    /**
     * Expects selectedLoginPlatform to be set; NONE matches no case and nothing starts.
     */
    void startSSO() {
        switch (selectedLoginPlatform) {
            case EDM_PASSPORT_EMAIL:
            case EDM_PASSPORT_PHONE:
                edmPassportSSO();
                break;
            case GOOGLE_SSO:
            case EDMODO_SSO:
                signInBySso(selectedLoginPlatform);
                break;
        }
    }

    void goToMainActivity() {
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        startActivity(intent);
        // Finishing removes the login screen, so back from MainActivity does not return here.
        finish();
    }

    void loginNdIm() {
        String userId = customApplication.localStorageManager.getString("ndim_user_id");
        // Uses the stored NdIm user id and token; success is ignored.
        String userAccessToken = NdImLoginUtil.getAccessToken(customApplication);
        NdImLoginUtil.loginNdIm(LoginActivity.this, userId, userAccessToken, new LoginCallback(){
                @Override
                public void onSuccess(boolean b) {}

                @Override
                public void onFailed(ERROR_TYPE errorType) {
                    // "authErrorDialog" is not one of the keys matched in this class's showDialog,
                    // so it is left to the base class handling.
                    tryShowDialog("authErrorDialog", null);
                }
            });
    }

    /**
     * Blocks sign-up while the age-gate ban is active; otherwise opens AgeGateActivity titled as
     * sign-in for the Google and Edmodo SSO buttons and as sign-up for the passport buttons.
     */
    private void tryOpenAgeGateIntentBeforeSignUp(LOGIN_PLATFORM selectedLoginPlatform) {


        isBannedSignUp = checkIsBannedSignUp();
        if (isBannedSignUp) {
            tryShowDialog(bannedSignUpDialogKey, null);
        } else {
            Intent intent = new Intent(LoginActivity.this, AgeGateActivity.class);

            String title;
            switch (selectedLoginPlatform) {
                case GOOGLE_SSO:
                case EDMODO_SSO:
                    title = getString(R.string.action_bar_sign_in_title);
                    break;
                default:
                    title = getString(R.string.action_bar_sign_up_title);
                    break;
            }

            intent.putExtra("title", title);
            startActivityForResult(intent, REQUEST_CODE_AGE_GATE);
        }

    }

    /**
     * Reports whether repeated age-gate failures still block sign-up. With a count of 2 and the
     * last failure 5 hours ago, hourDiff is 5, so it returns true; with the same count 30 hours
     * later, both counters are removed and it returns false; a count of 0 or 1 always returns
     * false.
     */
    private boolean checkIsBannedSignUp() {

        boolean rtnValue = false;

        int failedCount = customApplication.localStorageManager.getInt("age-gate-failed-count",0);
        long failedTime = customApplication.localStorageManager.getLong("age-gate-last-failed-time-key",-1);

        Date failedDate = new Date(failedTime);
        Date nowDate = new Date();
        long hourDiff =  AppUtils.getDateDiff(failedDate, nowDate, TimeUnit.HOURS);
        // More than one failure, so the second failed attempt starts the ban.
        boolean isFailedTooOften = failedCount > 1;
        // The ban expires 24 hours after the last failed attempt.
        if (isFailedTooOften && hourDiff >= 24) {
            SharedPreferences.Editor prefEdit = customApplication.localStorageManager.getSharePreferenceEditor();
            customApplication.localStorageManager.removeInt(prefEdit, "age-gate-failed-count");
            customApplication.localStorageManager.removeLong(prefEdit,"age-gate-last-failed-time-key");
            customApplication.localStorageManager.apply(prefEdit);
        } else {
            rtnValue = isFailedTooOften;
        }

        return rtnValue;
    }

    /**
     * Writes all audit fields in one editor and applies them together; checkAndPostAgeGate treats
     * the platform value as the sign that an audit is pending.
     */
    private void saveAgeGateAuditsInfoToLocal(LOGIN_PLATFORM loginPlatform,
                                              String loginPlatformToken, String loginPlatformUid, String appUid,
                                              Date dateOfBirth) {

        SharedPreferences.Editor prefEdit = customApplication.localStorageManager.getSharePreferenceEditor();
        customApplication.localStorageManager.saveInt(prefEdit, "age-gate-audits-login-platform", loginPlatform.getIntValue());
        customApplication.localStorageManager.saveString(prefEdit, "age-gate-audits-login-platform-token", loginPlatformToken);

        customApplication.localStorageManager.saveString(prefEdit, "age-gate-audits-login-platform-uid", loginPlatformUid);

        customApplication.localStorageManager.saveString(prefEdit, "age-gate-audits-app-uid", appUid);
        customApplication.localStorageManager.saveLong(prefEdit, "age-gate-audits-date-of-birth", dateOfBirth.getTime());
        customApplication.localStorageManager.apply(prefEdit);

    }

    /**
     * Removes every field written by saveAgeGateAuditsInfoToLocal in one apply, so a later check
     * finds no pending audit.
     */
    private void clearLocalAgeGateAuditsInfo() {

        SharedPreferences.Editor prefEdit = customApplication.localStorageManager.getSharePreferenceEditor();
        customApplication.localStorageManager.removeInt(prefEdit, "age-gate-audits-login-platform");
        customApplication.localStorageManager.removeString(prefEdit, "age-gate-audits-login-platform-token");
        customApplication.localStorageManager.removeString(prefEdit, "age-gate-audits-login-platform-uid");
        customApplication.localStorageManager.removeString(prefEdit, "age-gate-audits-app-uid");
        customApplication.localStorageManager.removeLong(prefEdit, "age-gate-audits-date-of-birth");
        customApplication.localStorageManager.apply(prefEdit);

    }


    @Override
    protected boolean showDialog(String dialogKey, Bundle bundle) {
        // Keys the base class handles take priority; only unhandled keys reach the four local
        // ones, and an unknown key returns false.
        if (super.showDialog(dialogKey, bundle)) {
            return true;
        }
        boolean isShow = false;
        if (dialogKey.equalsIgnoreCase(loginByListDialogKey)) {
            showLoginByListDialog();
            isShow = true;
        } else if (dialogKey.equalsIgnoreCase(userNotExistDialogKey)) {
            showUserNotExistDialog();
            isShow = true;
        } else if (dialogKey.equalsIgnoreCase(generalLoginFailedDialogKey)) {
            showGeneralLoginFailedDialog();
            isShow = true;
        } else if (dialogKey.equalsIgnoreCase(bannedSignUpDialogKey)) {
            showBannedSignUpDialog();
            isShow = true;
        }

        return isShow;
    }

    private void showLoginByListDialog() {
        LoginByListDialogFragment loginByListDialogFragment = LoginByListDialogFragment.newInstance();

        loginByListDialogFragment.show(getSupportFragmentManager(), "LoginByListDialogFragment");
    }

    private void showUserNotExistDialog() {
        DialogFragmentUtils.showUserNotExistDialog(getSupportFragmentManager());
    }

    private void showGeneralLoginFailedDialog() {
        DialogFragmentUtils.showGeneralLoginFailedDialog(getSupportFragmentManager());
    }

    private void showBannedSignUpDialog() {
        DialogFragmentUtils.showBannedSignUpDialog(getSupportFragmentManager());
    }

    @Override
    public void onLoginByClicked(int position) {
        // Row 0 is email login and row 1 is phone login; any other position is ignored.
        if (position == 0) {
            authBtnOnClicked(LOGIN_PLATFORM.EDM_PASSPORT_EMAIL, true);
        } else if (position == 1) {
            authBtnOnClicked(LOGIN_PLATFORM.EDM_PASSPORT_PHONE, true);
        }
    }

    /**
     * Resets the ban flag and the date of birth so a previous attempt's age-gate answer cannot
     * leak into this one, then routes logins straight to startSSO and sign-ups through the age
     * gate.
     */
    private void authBtnOnClicked(LOGIN_PLATFORM loginPlatform, boolean isLogin) {
        // Google and Edmodo SSO taps log one event each whatever isLogin is, while passport taps
        // log separate login and sign-up events.
        trackButtonEvent(loginPlatform, isLogin);

        selectedLoginPlatform = loginPlatform;
        isSelectedLogin = isLogin;
        isBannedSignUp = false;
        dateOfBirthSelected = null;
        if (isLogin) {
            startSSO();
        } else {
            tryOpenAgeGateIntentBeforeSignUp(selectedLoginPlatform);
        }
    }

    private void trackButtonEvent(LOGIN_PLATFORM loginPlatform, boolean isLogin) {
        switch (loginPlatform) {
            case EDM_PASSPORT_EMAIL:
                if (isLogin) {
                    AnalyticsManager.trackButtonEvent("tap_auth_login_email", null);
                } else {
                    AnalyticsManager.trackButtonEvent("tap_auth_signup_email", null);
                }

                break;
            case EDM_PASSPORT_PHONE:
                if (isLogin) {
                    AnalyticsManager.trackButtonEvent("tap_auth_login_phone", null);
                } else {
                    AnalyticsManager.trackButtonEvent("tap_auth_signup_phone", null);
                }
                break;
            case GOOGLE_SSO:
                AnalyticsManager.trackButtonEvent("tap_auth_google_sso", null);
                break;
            case EDMODO_SSO:
                AnalyticsManager.trackButtonEvent("tap_auth_edmodo_sso", null);
                break;
        }
    }

    /**
     * In debug builds, tapping the logo opens the environment list dialog; release builds leave
     * the logo inert.
     */
    private void setDebugBuildSwitchEnv() {
        if (!AppUtils.isDebugBuild()) {
            return;
        }

        ImageView ivLogo = findViewById(R.id.iv_logo);
        ivLogo.setOnClickListener(view -> {
            EnvironmentListDialogFragment environmentListDialogFragment = EnvironmentListDialogFragment.newInstance();
            environmentListDialogFragment.show(getSupportFragmentManager(), "EnvironmentListDialogFragment");
        });

    }


}
