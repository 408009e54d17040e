/*
 * Gives every activity a shared base: a loading dialog, soft keyboard helpers, an action bar left
 * button that finishes the activity by default, analytics for notification taps and screen views,
 * and a small dialog queue. The queue is blocked from onStop until onPostResume. tryShowDialog
 * either shows a dialog at once through showDialog or records the key and bundle, and onPostResume
 * replays what was recorded. Each show method dismisses the last tracked dialog before showing its
 * own, so tracked dialogs replace rather than stack on each other.
 */
package com.edmodo.edmodostudy.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.DialogFragment;

import com.edmodo.edmodostudy.CustomApplication;
import com.edmodo.edmodostudy.R;
import com.edmodo.edmodostudy.framework.arch.rx.RxAkmCompatActivity;
import com.edmodo.edmodostudy.framework.utils.LogUtils;
import com.edmodo.edmodostudy.manager.analytics.AnalyticsManager;
import com.edmodo.edmodostudy.notification.NotificationActivity;
import com.edmodo.edmodostudy.ui.dialog.GeneralErrorDialogFragment;
import com.edmodo.edmodostudy.ui.dialog.LoadingDialog;
import com.edmodo.edmodostudy.ui.dialog.NoNetworkDialogFragment;
import com.edmodo.edmodostudy.utils.AppUtils;

import java.util.ArrayList;

/**
 * Basic activity implementation.
 */
public class BaseAppCompatActivity extends RxAkmCompatActivity {

    @SuppressWarnings("CanBeFinal")
    public CustomApplication customApplication;

    /**
     * Created in onCreate and nulled in onDestroy, so showLoading and hideLoading do nothing
     * outside that span.
     */
    private LoadingDialog mDialog;
    /**
     * True from onStop until the next onPostResume; while it is set, tryShowDialog queues requests
     * instead of showing them.
     */
    private boolean isBlockedDialogFragment = false;
    /**
     * Holds the last dialog shown by showAuthErrorDialog, showGeneralErrorDialog or
     * showNoNetworkDialog, so the next one can dismiss it first.
     */
    private DialogFragment mShowDialogFragment;
    /**
     * Parallel to the bundle list: the bundle at index i belongs to the key at index i, and both
     * lists are cleared together on replay.
     */
    private final ArrayList<String> dialogFragmentKeyArrayListToShowOnPostResume = new ArrayList<>();
    private final ArrayList<Bundle> dialogFragmentBundleParallelList = new ArrayList<>();

    public final static String generalErrorDialogKey = "generalErrorDialog";
    public final static String authErrorDialogKey = "authErrorDialog";
    public final static String noNetworkDialogKey = "noNetworkDialog";

    public enum ACTION_BAR_LEFT_BTN_TYPE {BACK, CLOSE}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDialog = new LoadingDialog(this);
        // The cast needs the application class to be CustomApplication; the field is later handed
        // to the auth-error logout.
        customApplication = (CustomApplication) getApplication();

        Intent intent = getIntent();
        if (intent != null) {
            String notificationId = intent.getStringExtra("tap_notification_id");
            // Only a launch with a non-empty "tap_notification_id" extra counts as a notification
            // tap; the category extra is passed as found and may be null.
            if (!TextUtils.isEmpty(notificationId)) {
                Bundle bundle = new Bundle();
                bundle.putString("notification_id", intent.getStringExtra("tap_notification_id"));
                bundle.putString("category", intent.getStringExtra("tap_notification_category"));

                AnalyticsManager.trackButtonEvent("tap_notification_banner", bundle);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to a screen logs another screen view.
        trackScreenView();
    }

    public void showLoading() {
        if (mDialog != null) {
            mDialog.showDialog();
        }
    }

    public void hideLoading() {
        if (mDialog != null) {
            mDialog.hideDialog();
        }
    }

    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getCurrentFocus();
        // With no focused view, a fresh View is used so the input method call still gets a
        // non-null view.
        if (v == null) {
            v = new View(this);
        }
        imm.showSoftInput(v, 0);
    }


    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getCurrentFocus();
        if (v == null) {
            v = new View(this);
        }
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Maps the runtime class's simple name to a screen name, ignoring case for all but
     * NotificationActivity; e.g. a class named SettingsActivity logs "s_setting", while an
     * unlisted class only writes the debug line.
     */
    void trackScreenView() {
        LogUtils.i("Tracking::ActivityName:: " + this.getClass().getSimpleName());
        String screenName = null;
        String activityName = this.getClass().getSimpleName();

        if (activityName.equalsIgnoreCase("LoginActivity")) {
            screenName = "s_launch";
        } else if (activityName.equalsIgnoreCase("AgeGateActivity")) {
            screenName = "s_age_gate";
        } else if (activityName.equalsIgnoreCase("SettingsActivity")) {
            screenName = "s_setting";
        } else if (activityName.equalsIgnoreCase("CustomCameraActivity")) {
            screenName = "s_question_init_take_photo";
        } else if (activityName.equalsIgnoreCase("AskSummaryMergeActivity")) {
            screenName = "s_question_init_summary";
        } else if (activityName.equals(NotificationActivity.class.getSimpleName())) {
            screenName = "s_notification";
        }

        if (screenName != null) {
            AnalyticsManager.trackScreenView(this, screenName);
        }
    }

    protected void setActionBarLeftBtnEnable(ACTION_BAR_LEFT_BTN_TYPE type) {
        // set left button enable
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        // Enabling home-as-up makes the left button report android.R.id.home, which
        // onOptionsItemSelected routes to homeBtnAction.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        // Any type other than CLOSE, null included, gets the back arrow.
        if (type == ACTION_BAR_LEFT_BTN_TYPE.CLOSE) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
        } else {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_toolbar_back);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            homeBtnAction();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /*
    Logic for home top button clicked
     */
    protected void homeBtnAction() {
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Showing a DialogFragment after state is saved can throw, so requests from here on are
        // deferred.
        isBlockedDialogFragment = true;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        isBlockedDialogFragment = false;

        // show recorded dialogs that can't show before
        ArrayList<String> tmpList = new ArrayList<>(dialogFragmentKeyArrayListToShowOnPostResume);
        dialogFragmentKeyArrayListToShowOnPostResume.clear();

        ArrayList<Bundle> tmpBundleList = new ArrayList<>(dialogFragmentBundleParallelList);
        dialogFragmentBundleParallelList.clear();

        for(int i=0; i<tmpList.size(); i++) {
            Bundle bundle = null;
            // Falls back to a null bundle if the two lists ever differ in length.
            if (i < tmpBundleList.size()) {
                bundle = tmpBundleList.get(i);
            }
            tryShowDialog(tmpList.get(i), bundle);
        }
    }

    /**
     * Example: called after onStop with "noNetworkDialog", the key is stored and the dialog
     * appears on the next onPostResume; called while resumed, it shows at once.
     */
    public void tryShowDialog(String key, Bundle bundle) {
        if (isBlockedDialogFragment) {
            // Inserting at index size() appends, which keeps the key and its bundle at the same
            // position.
            int index = dialogFragmentKeyArrayListToShowOnPostResume.size();
            dialogFragmentKeyArrayListToShowOnPostResume.add(index, key);
            dialogFragmentBundleParallelList.add(index, bundle);
        }
        else {
            showDialog(key, bundle);
        }
    }

    /**
     * Keys match ignoring case; the bundle is not used here, and false tells an overriding
     * subclass that the base did not handle the key.
     */
    protected boolean showDialog(String key, Bundle bundle) {
        // may be override by child
        if (key.equalsIgnoreCase(BaseAppCompatActivity.generalErrorDialogKey)) {
            showGeneralErrorDialog();
            return true;
        }
        else if (key.equalsIgnoreCase(BaseAppCompatActivity.noNetworkDialogKey)) {
            showNoNetworkDialog();
            return true;
        }
        else if (key.equalsIgnoreCase(BaseAppCompatActivity.authErrorDialogKey)) {
            showAuthErrorDialog();
            return true;
        }
        return false;
    }

    private void showAuthErrorDialog() {
        hideShowDialogFragment();

        GeneralErrorDialogFragment dialogFragment = GeneralErrorDialogFragment.newInstance(getString(R.string.dialog_general_error_content_auth));
        // Confirming the dialog logs out and goes to login through AppUtils, using the application
        // saved in onCreate.
        dialogFragment.setListener(() -> AppUtils.logoutGoLogin(BaseAppCompatActivity.this, customApplication));

        dialogFragment.show(getSupportFragmentManager(), "AuthErrorDialogFragment");
        mShowDialogFragment = dialogFragment;
    }

    private void showGeneralErrorDialog() {
        hideShowDialogFragment();

        GeneralErrorDialogFragment dialogFragment = GeneralErrorDialogFragment.newInstance();

        dialogFragment.show(getSupportFragmentManager(), "GeneralErrorDialogFragment");
        mShowDialogFragment = dialogFragment;
    }

    private void showNoNetworkDialog() {
        hideShowDialogFragment();

        NoNetworkDialogFragment dialogFragment = NoNetworkDialogFragment.newInstance();

        dialogFragment.show(getSupportFragmentManager(), "NoNetworkDialogFragment");
        mShowDialogFragment = dialogFragment;
    }

    public void hideShowDialogFragment() {
        if (mShowDialogFragment != null) {
            // dismissAllowingStateLoss works even after the activity's state is saved; the
            // reference is kept afterwards.
            mShowDialogFragment.dismissAllowingStateLoss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (null != mDialog) {
            mDialog.hideDialog();
        }
        // Hidden before the reference is dropped, so later showLoading or hideLoading calls become
        // no-ops.
        mDialog = null;

        mShowDialogFragment = null;
    }
}
