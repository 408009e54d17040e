package com.edmodo.edmodostudy.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.InputFilter;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.edmodo.edmodostudy.CustomApplication;
import com.edmodo.edmodostudy.R;
import com.edmodo.edmodostudy.framework.sharepref.SharedPref;
import com.edmodo.edmodostudy.framework.utils.ApplicationUtils;
import com.edmodo.edmodostudy.login.LoginActivity;
import com.edmodo.edmodostudy.manager.dateTime.DateTimeManager;
import com.edmodo.edmodostudy.manager.localStorage.LocalStorageManager;
import com.edmodo.edmodostudy.manager.localStorage.SharedPrefManager;
import com.edmodo.edmodostudy.ndim.util.NdImLoginUtil;
import com.edmodo.edmodostudy.notification.FirebaseNotificationHelper;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class AppUtils {

    /**
     * Push categories whose event changes the user's session balance.
     */
    private static final List<String> BALANCE_CATEGORIES = Arrays.asList(
            "question_completed", "question_invalid", "question_unanswered");

    /**
     * A user whose account is younger than this counts as new.
     */
    private static final long NEW_USER_HOURS = 24;

    /**
     * A debug build is one whose manifest marks the application debuggable.
     */
    public static boolean isDebugBuild() {
        Application app = ApplicationUtils.getApplication();
        return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Ends the session on this device: unregisters it from push, stops IM and removes the
     * stored user data. The caller stays where it is.
     */
    public static void logout(Activity activity, CustomApplication customApplication) {
        FirebaseNotificationHelper.unregisterDevice(customApplication);
        NdImLoginUtil.logoutNdIm();
        customApplication.clearSavedUserData();
    }

    /**
     * Logs out and returns to the login screen, closing every other screen.
     */
    public static void logoutGoLogin(Activity activity, CustomApplication customApplication) {
        logout(activity, customApplication);
        Intent intent = new Intent(customApplication, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        customApplication.startActivity(intent);
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * True when the account was created less than a day ago; false for a date that does not parse.
     */
    public static boolean isNewUser(String createdAt) {
        Date created = DateTimeManager.getNormalDate(createdAt);
        return created != null && getDateDiff(created, new Date(), TimeUnit.HOURS) < NEW_USER_HOURS;
    }

    /**
     * date2 minus date1 in the given unit, rounded toward zero.
     */
    public static long getDateDiff(Date date1, Date date2, TimeUnit timeUnit) {
        return timeUnit.convert(date2.getTime() - date1.getTime(), TimeUnit.MILLISECONDS);
    }

    /**
     * The maximum length of the field's length filter, or -1 when it has none.
     */
    public static int getFilterMaxLength(EditText editText) {
        for (InputFilter filter : editText.getFilters()) {
            if (filter instanceof InputFilter.LengthFilter) {
                return ((InputFilter.LengthFilter) filter).getMax();
            }
        }
        return -1;
    }

    public static void requestFocusAndShowKeyboard(Activity activity, EditText editText, boolean showKeyboard) {
        editText.requestFocus();
        if (showKeyboard) {
            // The field may not be laid out yet, so the keyboard is asked for once it is.
            editText.post(() -> {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            });
        }
    }

    /**
     * The date of a year, month (1 to 12) and day, or null when there is no such date, e.g.
     * 2019-02-29.
     */
    public static Date tryParseDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setLenient(false);
        calendar.set(year, month - 1, day);
        try {
            return calendar.getTime();
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static int convertDpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * "session" or "sessions" as the count asks, after the count when withCount is set: "1
     * session", "3 sessions".
     */
    public static String getSessionWord(int count, boolean withCount, Context context) {
        String word = context.getString(count == 1 ? R.string.session_word_singular : R.string.session_word_plural);
        return withCount ? count + " " + word : word;
    }

    public static String getAppVersionString() {
        Application app = ApplicationUtils.getApplication();
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The id the user quotes to support: the account id, empty when signed out.
     */
    public static String getSecretUserId(CustomApplication customApplication) {
        String id = customApplication.localStorageManager.getString("askmo_user_id");
        return LocalStorageManager.KEY_NOT_FOUND.equals(id) ? "" : id;
    }

    public static String getEdmodoCopyright(Context context) {
        return context.getString(R.string.settings_copyright, Calendar.getInstance().get(Calendar.YEAR));
    }

    public static void openEmailClientToContactSupport(Activity activity) {
        openEmailClient(activity, R.string.email_contact_support_subject);
    }

    public static void openEmailClientToCancelSubscription(Activity activity) {
        openEmailClient(activity, R.string.email_cancel_subscription_subject);
    }

    private static void openEmailClient(Activity activity, int subjectResId) {
        if (activity == null) {
            return;
        }
        CustomApplication app = (CustomApplication) activity.getApplication();
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.email_support_address)));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(subjectResId));
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.email_body_footer,
                getAppVersionString(), getSecretUserId(app)));
        activity.startActivity(Intent.createChooser(intent, activity.getString(subjectResId)));
    }

    public static boolean isAppOnForeground(Application application) {
        ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (application.getPackageName().equals(process.processName)
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public static boolean needRefreshBalance(String category) {
        return category != null && BALANCE_CATEGORIES.contains(category.toLowerCase());
    }

    /**
     * An id of this installation, made once and kept in the global preferences, so it survives
     * a logout.
     */
    public static String getDeviceUUID() {
        SharedPref pref = SharedPrefManager.getGlobalPref();
        String uuid = pref.getString("device_uuid");
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            pref.putString("device_uuid", uuid);
        }
        return uuid;
    }
}
