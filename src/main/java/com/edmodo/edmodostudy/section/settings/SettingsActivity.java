/*
 * Main settings screen that shows the app version, the user id and a footer, and routes each entry
 * to its destination. Every click handler first logs an analytics event and then opens a screen,
 * an external view intent or the email client. Logout is two steps: the row's listener requests
 * the dialog keyed by logoutConfirmDialogKey, showDialog recognises that key and shows a
 * confirmation dialog, and its confirm action runs logout.
 */
package com.edmodo.edmodostudy.section.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.edmodo.edmodostudy.R;
import com.edmodo.edmodostudy.base.BaseAppCompatActivity;
import com.edmodo.edmodostudy.configuration.Constant;
import com.edmodo.edmodostudy.framework.utils.LogUtils;
import com.edmodo.edmodostudy.manager.analytics.AnalyticsManager;
import com.edmodo.edmodostudy.utils.AppUtils;
import com.edmodo.edmodostudy.utils.DialogFragmentUtils;

public class SettingsActivity extends BaseAppCompatActivity {

    /**
     * Dialog id passed to tryShowDialog and matched again in showDialog; both places must use the
     * same value.
     */
    private static final String logoutConfirmDialogKey = "logoutConfirmDialog";

    TextView settingVersionTextView;
    TextView settingUserIdTextView;
    TextView settingFooterTextView;
    View settingLogout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);
        setActionBarLeftBtnEnable(BaseAppCompatActivity.ACTION_BAR_LEFT_BTN_TYPE.CLOSE);

        if (getSupportActionBar() != null){
            getSupportActionBar().setTitle(R.string.top_bar_title_settings);
        }

        this.settingVersionTextView = (TextView) findViewById(R.id.settingVersionTextView);
        this.settingUserIdTextView = (TextView) findViewById(R.id.settingUserIdTextView);
        this.settingFooterTextView = (TextView) findViewById(R.id.settingFooterTextView);

        findViewById(R.id.ll_general).setOnClickListener(v -> {
            AnalyticsManager.trackButtonEvent("tap_setting_general", null);
            SettingsGeneralActivity.launch(this);
        });

        this.settingLogout = findViewById(R.id.settingLogout);
        this.settingLogout.setOnClickListener(view -> {
            LogUtils.i("SettingsActivity : Logout onclick");
            tryShowDialog(logoutConfirmDialogKey, null);
        });

        final String versionStr = getString(R.string.settings_footer2) + " " + AppUtils.getAppVersionString();
        settingVersionTextView.setText(versionStr);

        final String userId = AppUtils.getSecretUserId(customApplication);
        // The id is inserted into a format string resource, and the row is made visible only after
        // its text is set.
        this.settingUserIdTextView.setText(getString(R.string.settings_item_id, userId));
        this.settingUserIdTextView.setVisibility(View.VISIBLE);

        settingFooterTextView.setText(AppUtils.getEdmodoCopyright(this));
    }

    /**
     * Called only as the confirm action of the logout dialog, never directly by the logout row.
     */
    public void logout() {
        AnalyticsManager.trackButtonEvent("tap_setting_logout", null);
        AppUtils.logoutGoLogin(this, customApplication);
    }

    public void reedemCodeOnClick(View view) {
        AnalyticsManager.trackButtonEvent("tap_setting_redeem_code", null);
        startActivity(new Intent(this, RedeemCodeActivity.class));
    }

    public void sendFeedbackOnClick(View view) {
        AnalyticsManager.trackButtonEvent("tap_setting_contact_us", null);
        AppUtils.openEmailClientToContactSupport(this);
    }

    /**
     * Builds a market: URI from this app's own package name, so the store page always matches the
     * installed package.
     */
    public void rateUsOnGooglePlayOnClick(View view) {
        AnalyticsManager.trackButtonEvent("tap_setting_rate_us", null);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.getPackageName())));
    }

    public void likeUsOnFacebookOnClick(View view) {
        AnalyticsManager.trackButtonEvent("tap_setting_like_fb", null);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/edmodo")));
    }

    public void termsOfServiceOnClick(View view) {
        AnalyticsManager.trackButtonEvent("tap_term_of_service", null);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(Constant.TERMS_OF_USE_URL));
        startActivity(intent);
    }

    public void privacyPolicyOnClick(View view) {
        AnalyticsManager.trackButtonEvent("tap_privacy_policy", null);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(Constant.PRIVACY_URL));
        startActivity(intent);
    }

    /**
     * Base-class dialogs take priority. Only when the base class returns false is the id compared
     * with the logout key, case-insensitively. Returning false for any other id tells the caller
     * nothing was shown.
     */
    @Override
    protected boolean showDialog(final String id, final Bundle args) {
        if (super.showDialog(id, args)) {
            return true;
        } else if (id.equalsIgnoreCase(logoutConfirmDialogKey)) {
            showLogoutConfirmDialog();
            return true;
        }else{
            return false;
        }
    }

    private void showLogoutConfirmDialog() {
        DialogFragmentUtils.showLogoutDialog(getSupportFragmentManager(), this::logout);
    }


}
