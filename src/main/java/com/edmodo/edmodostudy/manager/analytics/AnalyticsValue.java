/*
 * Groups the string constants for analytics screens, events, parameters and user properties. It
 * also maps a stored login platform number to the login-type user property value.
 * getUserPropertyLoginTypeValue builds that mapping once in a static Bundle keyed by the platform
 * number as decimal text. It falls back to "n.a." for negative or unknown numbers.
 */
package com.edmodo.edmodostudy.manager.analytics;

import android.os.Bundle;

import com.edmodo.edmodostudy.manager.network.UserAPIHandler;

public class AnalyticsValue {

    //Start screen & other screen
    public static final String S_LAUNCH = "s_launch";
    /**
     * Every S_ value begins with s_, while every EVENT_ value begins with tap_, so the two kinds
     * can be told apart by their text.
     */
    public static final String S_SPLASH = "s_splash";
    public static final String S_AGE_GATE = "s_age_gate";
    public static final String S_EDM_PP_PHONE_LOGIN = "s_edm_pp_phone_login";
    /**
     * The sign-up values spell signup as one word even though the constant names split it.
     */
    public static final String S_EDM_PP_PHONE_SIGN_UP = "s_edm_pp_phone_signup";
    public static final String S_EDM_PP_EMAIL_LOGIN = "s_edm_pp_email_login";
    public static final String S_EDM_PP_EMAIL_SIGN_UP = "s_edm_pp_email_signup";
    public static final String S_EDMODO_SSO = "s_edmodo_sso";
    public static final String S_GOOGLE_SSO = "s_google_sso";

    //Root screen & Events
    public static final String S_SESSION = "s_session";
    public static final String S_SESSION_PAST_CHAT = "s_session_past_chat";
    public static final String S_STORE = "s_store";
    public static final String S_SETTING = "s_setting";
    /**
     * The tab bar values write tabbar as one word.
     */
    public static final String EVENT_TAP_TAB_BAR_HOME = "tap_tabbar_home";
    public static final String EVENT_TAP_TAB_BAR_STORE = "tap_tabbar_store";
    public static final String EVENT_TAP_TAB_BAR_TAKE_PHOTO = "tap_tabbar_take_photo";

    //Question Flow
    public static final String S_QUESTION_INIT_TAKE_PHOTO = "s_question_init_take_photo";
    public static final String S_QUESTION_INIT_SUMMARY = "s_question_init_summary";
    public static final String S_QUESTION_LIVE_CHAT = "s_question_live_chat";

    /**
     * Outcome events for redeem codes and store purchases; each pair differs only in its last
     * word.
     */
    public static final String EVENT_APPLY_REDEEM_CODE_FAILED = "tap_apply_redeem_code_failed";
    public static final String EVENT_APPLY_REDEEM_CODE_SUCCESS = "tap_apply_redeem_code_success";
    public static final String EVENT_STORE_PURCHASE_CANCELLED = "tap_store_purchase_cancelled";
    public static final String EVENT_STORE_PURCHASE_COMPLETED = "tap_store_purchase_completed";

    //Auth
    public static final String EVENT_TAP_AUTH_EDMODO_SSO = "tap_auth_edmodo_sso";
    public static final String EVENT_TAP_AUTH_GOOGLE_SSO = "tap_auth_google_sso";
    public static final String EVENT_TAP_AUTH_LOGIN_EMAIL = "tap_auth_login_email";
    public static final String EVENT_TAP_AUTH_LOGIN_PHONE = "tap_auth_login_phone";
    public static final String EVENT_TAP_AUTH_SIGN_UP_EMAIL = "tap_auth_signup_email";
    public static final String EVENT_TAP_AUTH_SIGN_UP_PHONE = "tap_auth_signup_phone";

    //Home Tab
    public static final String EVENT_TAP_HOME_BANNER = "tap_home_banner";
    /**
     * Holds banner_id, a key rather than an event name; the three-argument
     * AnalyticsManager.trackButtonEvent stores such a key as the Bundle key.
     */
    public static final String E_P_N_HOME_BANNER_ID = "banner_id";
    public static final String EVENT_TAP_HOME_VIEW_ALL_SESSIONS = "tap_home_view_all_sessions";
    /**
     * Session entry taps from the full list and from home are separate events, so the two entry
     * points are counted apart.
     */
    public static final String EVENT_TAP_ALL_SESSIONS_SESSION_ENTRY = "tap_all_sessions_session_entry";
    public static final String EVENT_TAP_HOME_SESSION_ENTRY = "tap_home_session_entry";
    public static final String E_P_N_SESSION_ENTRY_QUESTION_ID = "question_id";
    public static final String E_P_N_SESSION_ENTRY_STATUS = "status";
    /**
     * The value puts apply before redeem_code, the reverse of the constant name, and matches the
     * start of the failed and success events above.
     */
    public static final String EVENT_TAP_REDEEM_CODE_APPLY = "tap_apply_redeem_code";
    public static final String E_P_N_REDEEM_CODE = "redeem_code";
    public static final String EVENT_TAP_HOME_SETTING = "tap_home_setting";
    public static final String EVENT_TAP_HOME_NOTIFICATION = "tap_home_notification";
    public static final String EVENT_TAP_HOME_SESSION_BALANCE = "tap_home_session_balance";
    public static final String EVENT_TAP_NO_SESSION_BALANCE_POPUP_UPGRADE = "tap_popup_session_balance_upgrade";
    //For Notification
    public static final String EVENT_TAP_NOTIFICATION_BANNER = "tap_notification_banner";
    public static final String EVENT_TAP_NOTIFICATION_CELL = "tap_notification_cell";
    public static final String E_P_N_NOTIFICATION_ID = "notification_id";
    public static final String E_P_N_NOTIFICATION_CATEGORY = "category";
    /**
     * This screen name is declared here, with the notification events, not with the other screens
     * at the top.
     */
    public static final String S_NOTIFICATION = "s_notification";
    public static final String EVENT_TAP_NOTIFICATION_READ_ALL = "tap_notification_read_all";



    //Store Tab
    public static final String EVENT_TAP_STORE_PACKAGE_SELECTED = "tap_store_package_selected";
    public static final String E_P_N_STORE_PACKAGE_ID = "package_id";
    public static final String E_P_N_STORE_NUM_OF_CURRENT_SESSIONS = "num_of_current_sessions";

    //Setting Tab
    public static final String EVENT_TAP_SETTING_GENERAL = "tap_setting_general";
    public static final String EVENT_TAP_SETTING_GENERAL_NOTIFICATION = "tap_setting_general_notification";
    public static final String E_P_N_SETTING_GENERAL_NOTIFICATION = "setting_general_notification";
    /**
     * Same text as FirebaseConfigManager.Value.ENABLED, but the two are separate constants, so
     * changing one leaves the other as it is.
     */
    public static final String E_P_V_NOTIFICATION_ENABLED = "enabled";
    public static final String E_P_V_NOTIFICATION_DISABLED = "disabled";
    public static final String EVENT_TAP_SETTING_CONTACT_US = "tap_setting_contact_us";
    public static final String EVENT_TAP_SETTING_RATE_US = "tap_setting_rate_us";
    public static final String EVENT_TAP_SETTING_REDEEM_CODE = "tap_setting_redeem_code";
    public static final String EVENT_TAP_SETTING_LOGOUT = "tap_setting_logout";
    public static final String EVENT_TAP_SETTING_LIKE_FB = "tap_setting_like_fb";
    /**
     * Term-of-service and privacy values lack the tap_setting_ prefix that the other Setting Tab
     * events carry.
     */
    public static final String EVENT_TAP_TERM_OF_SERVICE = "tap_term_of_service";
    public static final String EVENT_TAP_PRIVACY_POLICY = "tap_privacy_policy";

    //Take a Photo Tab
    public static final String EVENT_TAP_QUESTION_INIT_TAKE_PHOTO = "tap_question_init_take_photo";
    public static final String EVENT_TAP_QUESTION_INIT_PHOTO_SELECTION = "tap_question_init_photo_selection";
    /**
     * The value is tap_question_start, without the init part of the constant name, so match
     * reports by value.
     */
    public static final String EVENT_TAP_QUESTION_INIT_START = "tap_question_start";

    //Live chat
    public static final String EVENT_TAP_LIVE_CHAT_SENTIMENT = "tap_live_chat_sentiment";
    public static final String E_P_N_LIVE_CHAT_SENTIMENT = "sentiment";
    public static final String E_P_N_LIVE_CHAT_SUBJECT = "subject";
    /**
     * E_P_N_RATING_CONFIDENCE_SCORE below holds the same confidence_score text, so either constant
     * names the same key.
     */
    public static final String E_P_N_LIVE_CHAT_CONFIDENCE_SCORE = "confidence_score";


    //Rating
    public static final String EVENT_TAP_RATING_STAR_RATING = "tap_rating_star_rating";
    public static final String E_P_N_RATING_STAR_RATING = "star_rating";
    public static final String EVENT_TAP_RATING_SKIP_STAR_RATING = "tap_rating_skip_star_rating";

    public static final String EVENT_TAP_RATING_LOW_RATING_REASON = "tap_rating_low_rating_reason";
    public static final String E_P_N_RATING_LOW_RATING_REASON = "tap_rating_low_rating_reason";

    public static final String EVENT_TAP_RATING_CONFIDENCE_SCORE = "tap_rating_confidence_score";
    public static final String E_P_N_RATING_CONFIDENCE_SCORE = "confidence_score";
    public static final String EVENT_TAP_RATING_SKIP_CONFIDENCE_SCORE = "tap_rating_skip_confidence_score";

    //User Property
    public static final String USER_PROPERTY_LOGIN_TYPE = "LoginType";
    /**
     * LoginType and CountryCode are the names AnalyticsManager.updateUserProperties sets, with the
     * mapped login type and the locale's country as values.
     */
    public static final String USER_PROPERTY_COUNTRY_TYPE = "CountryCode";

    /**
     * Returned for a negative platform, which updateUserProperties passes when nothing is stored,
     * and for any number absent from the mapping.
     */
    private static final String USER_PROPERTY_LOGIN_TYPE_DEFAULT_VALUE = "n.a.";

    /**
     * Built on first use and kept for the life of the process; keys are platform numbers as
     * decimal strings, because Bundle keys are strings.
     */
    private static Bundle userPropertyLoginTypeValueBundle;

    private static Bundle getUserPropertyLoginTypeValueBundle() {
        if (userPropertyLoginTypeValueBundle == null) {
            userPropertyLoginTypeValueBundle = new Bundle();
            // Each enum's int value becomes the key, so changing an int in
            // UserAPIHandler.LOGIN_PLATFORM changes which stored numbers map to these names. If
            // two platforms share an int, only the later put is kept.
            userPropertyLoginTypeValueBundle.putString(String.valueOf(UserAPIHandler.LOGIN_PLATFORM.EDM_PASSPORT_PHONE.getIntValue()), "edm_pp_phone");
            userPropertyLoginTypeValueBundle.putString(String.valueOf(UserAPIHandler.LOGIN_PLATFORM.EDM_PASSPORT_EMAIL.getIntValue()), "edm_pp_email");
            userPropertyLoginTypeValueBundle.putString(String.valueOf(UserAPIHandler.LOGIN_PLATFORM.EDMODO_SSO.getIntValue()), "edmodo");
            userPropertyLoginTypeValueBundle.putString(String.valueOf(UserAPIHandler.LOGIN_PLATFORM.GOOGLE_SSO.getIntValue()), "gmail");
        }

        return userPropertyLoginTypeValueBundle;
    }

    /**
     * A stored -1 returns n.a. before any lookup; a non-negative number with no entry makes get
     * return null and also yields n.a.; the GOOGLE_SSO number returns gmail.
     */
    public static String getUserPropertyLoginTypeValue(int loginPlatform) {
        Bundle loginTypeValueBundle = getUserPropertyLoginTypeValueBundle();
        if (loginPlatform < 0) {
            return USER_PROPERTY_LOGIN_TYPE_DEFAULT_VALUE;
        }
        // Looked up in the same String.valueOf form used when the keys were put, so an int 3 is
        // looked up as "3".
        Object typeName = loginTypeValueBundle.get(String.valueOf(loginPlatform));
        return typeName == null ? USER_PROPERTY_LOGIN_TYPE_DEFAULT_VALUE : typeName.toString();
    }


}
