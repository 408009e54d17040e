/*
 * Settings page that shows whether system notifications are enabled for the app and opens the
 * system notification settings when the row is tapped. Tapping sets a flag before leaving the app.
 * When the user returns, onResume re-reads the system state, and only if the flag is set and the
 * state differs from what is shown does it log the change and update the label. This limits
 * analytics events to real changes the user made from this screen.
 */
package com.edmodo.edmodostudy.section.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edmodo.edmodostudy.R;
import com.edmodo.edmodostudy.base.BaseAppCompatActivity;
import com.edmodo.edmodostudy.framework.utils.NotificationUtils;
import com.edmodo.edmodostudy.manager.analytics.AnalyticsManager;

public class SettingsGeneralActivity extends BaseAppCompatActivity {

    private RelativeLayout mRlReceiveNotification;
    private TextView mTvReceiveNotificationState;

    // Click the notification settings
    private boolean mIsClickNotificationSettings;
    /**
     * Last state written to the label; checkNotificationSettingsState compares the fresh system
     * value against it.
     */
    private boolean mIsCurrentNotificationEnabled;

    /**
     * Convenience starter used by SettingsActivity; it needs only a Context and passes no extras.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, SettingsGeneralActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings_general);
        setActionBarLeftBtnEnable(ACTION_BAR_LEFT_BTN_TYPE.BACK);

        if (getSupportActionBar() != null){
            getSupportActionBar().setTitle(R.string.general);
        }

        mRlReceiveNotification = findViewById(R.id.rl_receive_notification);
        mTvReceiveNotificationState = findViewById(R.id.tv_receive_notification_state);

        // Reads the system state once at creation. onResume skips its check here because
        // mIsClickNotificationSettings is still false.
        setReceiveNotificationState(NotificationUtils.isNotificationEnabled(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkNotificationSettingsState();
    }

    private void checkNotificationSettingsState() {
        // The flag is reset before checking, so each tap yields at most one comparison. For
        // example, enabled before the tap and disabled after it logs "disabled" and relabels the
        // row.
        if (mIsClickNotificationSettings) {
            mIsClickNotificationSettings = false;
            boolean isEnabled = NotificationUtils.isNotificationEnabled(this);
            if (mIsCurrentNotificationEnabled != isEnabled) {
                AnalyticsManager.trackButtonEvent(
                        "tap_setting_general_notification",
                        "setting_general_notification",
                        isEnabled ? "enabled" : "disabled"
                );
                setReceiveNotificationState(isEnabled);
            }
        }
    }

    private void setReceiveNotificationState(boolean isNotificationEnabled) {
        mIsCurrentNotificationEnabled = isNotificationEnabled;
        if (isNotificationEnabled) {
            mTvReceiveNotificationState.setText(R.string.enable);
        } else {
            mTvReceiveNotificationState.setText(R.string.disable);
        }

        // Re-registers the same listener on every call. The last registration replaces the earlier
        // one, so taps still set the flag once.
        mRlReceiveNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsClickNotificationSettings = true;
                NotificationUtils.startSystemNotificationSettingsActivity(SettingsGeneralActivity.this);
            }
        });
    }
}
