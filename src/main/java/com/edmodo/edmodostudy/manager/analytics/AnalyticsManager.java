/*
 * Sends screen views, events and user properties to Firebase Analytics through one static
 * instance. init must run first, because every other method dereferences that instance. When init
 * is given the application object, it also fills the user properties from local storage and the
 * device locale.
 */
package com.edmodo.edmodostudy.manager.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.edmodo.edmodostudy.CustomApplication;
import com.edmodo.edmodostudy.framework.utils.LogUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsManager {
    private static FirebaseAnalytics mFirebaseAnalytics;
    public static void init(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        if (context instanceof CustomApplication) {
            updateUserProperties((CustomApplication)context);
        }
    }

    /**
     * Also logs an event named after the screen, with no parameters, so each screen name appears
     * both as a screen and as an event.
     */
    public static void trackScreenView(Activity activity, String screenName) {
        LogUtils.d("trackScreenView :: " + activity.getClass().getSimpleName() + "  " + screenName);
        mFirebaseAnalytics.setCurrentScreen(activity, screenName, null);
        trackButtonEvent(screenName, null);
    }

    public static void trackButtonEvent(String eventName, Bundle bundle) {
        LogUtils.d("trackButtonEvent :: " + eventName);
        mFirebaseAnalytics.logEvent(eventName , bundle);
    }

    /**
     * Wraps the single name and value pair in a new Bundle before logging.
     */
    public static void trackButtonEvent(String eventName, String parameterName, String parameterValue) {
        Bundle bundle = new Bundle();
        bundle.putString(parameterName, parameterValue);
        trackButtonEvent(eventName, bundle);
    }

    /**
     * A missing "user-login-platform" entry reads as -1, which AnalyticsValue maps to "n.a."; the
     * country comes from the first configured locale.
     */
    public static void updateUserProperties(CustomApplication app) {
        String loginTypeValue = AnalyticsValue.getUserPropertyLoginTypeValue(app.localStorageManager.getInt("user-login-platform", -1));
        mFirebaseAnalytics.setUserProperty(AnalyticsValue.USER_PROPERTY_LOGIN_TYPE ,loginTypeValue);

        String id = app.localStorageManager.getString("askmo_user_id");
        mFirebaseAnalytics.setUserId(id);

        String countryValue = app.getResources().getConfiguration().getLocales().get(0).getCountry();
        mFirebaseAnalytics.setUserProperty(AnalyticsValue.USER_PROPERTY_COUNTRY_TYPE, countryValue);
    }
}
