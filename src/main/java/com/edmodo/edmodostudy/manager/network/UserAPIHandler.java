/*
 * Sends four user requests to the Askmo API: exchanging a passport authorization code for a token,
 * fetching the current user, posting a date of birth for the age gate, and reading the credit
 * balance. Each static method first checks connectivity through NetworkManager and, when offline,
 * reports failure to its callback without sending anything. Otherwise it builds a new
 * AsyncHttpClient with the general headers from APIHandlerUtil and sends the request
 * asynchronously. The result comes back through the overridden JsonHttpResponseHandler methods,
 * which split failures into JSON-body and String-body cases. Only the token exchange writes state:
 * it stores the token, user ids, identifier and login platform in the application's local storage.
 */
package com.edmodo.edmodostudy.manager.network;

import android.content.SharedPreferences;

import com.edmodo.edmodostudy.CustomApplication;
import com.edmodo.edmodostudy.R;
import com.edmodo.edmodostudy.base.BaseAppCompatActivity;
import com.edmodo.edmodostudy.configuration.Constant;
import com.edmodo.edmodostudy.framework.utils.LogUtils;
import com.edmodo.edmodostudy.manager.analytics.AnalyticsManager;
import com.edmodo.edmodostudy.manager.network.callback.authLogin.AgeConfirmationsCallback;
import com.edmodo.edmodostudy.manager.network.callback.authLogin.LoginCallback;
import com.edmodo.edmodostudy.manager.network.callback.authLogin.UserStatusCallback;
import com.edmodo.edmodostudy.manager.network.callback.homepage.CreditsCallback;
import com.edmodo.edmodostudy.manager.network.responseModel.authLogin.AskmoLoginResponseModel;
import com.edmodo.edmodostudy.manager.network.responseModel.authLogin.AskmoLoginResponseUserModel;
import com.edmodo.edmodostudy.utils.AppUtils;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.ByteArrayEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handler for all user related APIs.
 */
public class UserAPIHandler {

    /**
     * Maps each login method to an integer code, and that code is what gets saved under
     * "user-login-platform". Renumbering an existing constant would make stored values resolve to
     * a different platform. The codes are not contiguous (1 to 3 are unused), so ordinal() cannot
     * stand in for getIntValue().
     */
    public enum LOGIN_PLATFORM {
        NONE(-1),
        GOOGLE_SSO(0),
        EDMODO_SSO(4),
        EDM_PASSPORT_EMAIL(5),
        EDM_PASSPORT_PHONE(6);

        /**
         * Every constructor call overwrites this, so the -1 initializer never survives
         * construction.
         */
        private int intValue = -1;

        private LOGIN_PLATFORM(int value) {
            intValue = value;
        }

        public int getIntValue() {
            return intValue;
        }

        /**
         * Linear search over values(). A code with no match falls back to NONE rather than null,
         * so callers need no null check. For example, 5 gives EDM_PASSPORT_EMAIL, while 2 and -1
         * both give NONE.
         */
        public static LOGIN_PLATFORM getLoginPlatformByIntValue(int value) {
            for (LOGIN_PLATFORM loginPlatform : values()) {
                if (loginPlatform.getIntValue() == value) {
                    return loginPlatform;
                }
            }
            return NONE;
        }
    }

    /**
     * Exchanges a passport authorization code for an access token (POST /oauth/token)
     * and stores the logged-in user's data locally.
     */
    public static void authAskmoPassportCode(final boolean isSignUp,
                                             String authorizationCode,
                                             String codeVerifier,
                                             final LoginCallback loginCallback,
                                             final BaseAppCompatActivity context,
                                             final LOGIN_PLATFORM loginPlatform) {

        // When offline, GENERAL_ERROR is reported synchronously before any request is built.
        // Unlike getUserStatus, APIHandlerUtil.networkErrorHandling is not called here, so any
        // user-facing handling is left to the LoginCallback.
        if (!NetworkManager.isNetworkConnected(context)) {
            LogUtils.i("authAskmoPassportCode : onFailure : network not connected");
            loginCallback.onFailed(LoginCallback.ERROR_TYPE.GENERAL_ERROR);
            return;
        }

        // A new client is created for every call, so no headers or state carry over between
        // requests.
        AsyncHttpClient httpClient = new AsyncHttpClient();

        APIHandlerUtil.addGeneralHeaders(httpClient, context);
        httpClient.addHeader("Accept", "application/json");

        String url = Constant.API_BASE_ASKMO + "/oauth/token";

        // The body follows the OAuth authorization-code grant with PKCE. The code_verifier must be
        // the one that matches the challenge used when the authorization code was obtained, or the
        // exchange fails.
        JSONObject content = new JSONObject();
        try {
            content.put("code", authorizationCode);
            content.put("code_verifier", codeVerifier);
            content.put("redirect_uri", Constant.EDM_PASSPORT_REDIRECT_URI);
            content.put("client_id", Constant.EDM_PASSPORT_CLIENT_ID);
            content.put("grant_type", "authorization_code");
        } catch (JSONException e) {
            // The exception is only printed, and the request is still sent with whatever fields
            // were added before it.
            e.printStackTrace();
        }

        // getBytes() uses the platform default charset, which is UTF-8 on Android, so it matches
        // the JSON content type.
        ByteArrayEntity entity = new ByteArrayEntity(content.toString().getBytes());

        httpClient.post(context, url, entity, "application/json", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The response carries the access token, so its content is not logged
                LogUtils.i("authAskmoPassportCode : onSuccess(JSONObject) : " + (response == null ? "null" : "<redacted>"));

                // A success callback without a JSON object is treated as a failed login, so no
                // partial user data is stored.
                if (response == null) {
                    loginCallback.onFailed(LoginCallback.ERROR_TYPE.GENERAL_ERROR);
                    return;
                }

                // Gson maps the response onto the model by field name; token and the user fields
                // read below come from it.
                AskmoLoginResponseModel responseModel = new GsonBuilder().create().fromJson(response.toString(), AskmoLoginResponseModel.class);

                CustomApplication cApp = (CustomApplication) context.getApplicationContext();

                // All writes go into this one editor and nothing is persisted until apply()
                // further down, so the whole login record is committed together.
                SharedPreferences.Editor editor = cApp.localStorageManager.getSharePreferenceEditor();
                cApp.localStorageManager.saveString(editor, "Authorization", responseModel.token);
                cApp.localStorageManager.saveString(editor, "askmo_user_id", responseModel.user.id);
                cApp.localStorageManager.saveString(editor, "ndim_user_id", responseModel.user.ndim_user_id);
                cApp.localStorageManager.saveString(editor, "askmo_identifier", responseModel.user.identifier);
                cApp.localStorageManager.saveString(editor, "askmo_identifier_type", responseModel.user.identifier_type);
                // The enum's integer code is stored rather than its name, so
                // getLoginPlatformByIntValue can turn it back into a constant.
                cApp.localStorageManager.saveInt(editor, "user-login-platform", loginPlatform.getIntValue());
                if (isSignUp) {
                    // A successful sign up resets the age gate failure tracking
                    cApp.localStorageManager.removeInt(editor, "age-gate-failed-count");
                    cApp.localStorageManager.removeLong(editor, "age-gate-last-failed-time-key");
                }
                // Whether the user counts as new is derived from the account's created_at through
                // AppUtils.isNewUser, and is stored for later reads.
                cApp.localStorageManager.saveBool(editor, "is-new-user", AppUtils.isNewUser(responseModel.user.created_at));

                // apply() updates the in-memory preferences at once and writes them to disk
                // asynchronously. The analytics update and callback that follow therefore see the
                // new values if they read them.
                cApp.localStorageManager.apply(editor);

                AnalyticsManager.updateUserProperties(cApp);

                // The sign-up flag is passed back so one callback can tell sign-up from login.
                loginCallback.onSuccess(isSignUp);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, t, errorResponse);
                LogUtils.e("authAskmoPassportCode : onFailure(JSONObject) : " + (errorResponse == null ? "null" : errorResponse.toString()));

                // For sign-up, every JSON failure is general. For login, any JSON error body is
                // read as USER_NOT_EXIST whatever the status code, so a 401 with {"error": ...}
                // gives USER_NOT_EXIST, while no body gives GENERAL_ERROR.
                if (isSignUp) {
                    loginCallback.onFailed(LoginCallback.ERROR_TYPE.GENERAL_ERROR);
                } else {
                    if (errorResponse != null) {
                        loginCallback.onFailed(LoginCallback.ERROR_TYPE.USER_NOT_EXIST);
                    } else {
                        loginCallback.onFailed(LoginCallback.ERROR_TYPE.GENERAL_ERROR);
                    }
                }
            }

            // Reached when the failure body is not JSON; this always maps to GENERAL_ERROR, for
            // both sign-up and login.
            @Override
            public void onFailure(int statusCode, Header[] headers, final String errorResponse, Throwable t) {
                super.onFailure(statusCode, headers, errorResponse, t);
                LogUtils.e("authAskmoPassportCode : onFailure(String) : " + errorResponse);
                loginCallback.onFailed(LoginCallback.ERROR_TYPE.GENERAL_ERROR);
            }
        });
    }

    /**
     * Fetches the current user (GET /users/me).
     */
    public static void getUserStatus(final UserStatusCallback callback, final BaseAppCompatActivity context) {

        // Offline handling runs the shared network-error handling with the activity first, then
        // tells the callback.
        if (!NetworkManager.isNetworkConnected(context)) {
            LogUtils.e("getUserStatus : onFailure : network not connected");

            APIHandlerUtil.networkErrorHandling(context);
            callback.onFailed();
            return;
        }

        AsyncHttpClient httpClient = new AsyncHttpClient();

        APIHandlerUtil.addGeneralHeaders(httpClient, context);
        httpClient.addHeader("Accept", "application/json");

        String url = Constant.API_BASE_ASKMO + "/users/me";

        // No query parameters are sent; the current user is identified by whatever the general
        // headers carry.
        httpClient.get(context, url, null, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                LogUtils.i("getUserStatus : onSuccess(JSONObject) : " + (response == null ? "null" : response.toString()));

                // A null body goes through the shared general-error handling as well as the
                // callback, so the caller only needs to react to onFailed.
                if (response == null) {
                    APIHandlerUtil.generalErrorHandling(context);
                    callback.onFailed();
                    return;
                }

                // The whole response object is parsed as the user model, unlike the token
                // exchange, where the user sits under a nested field.
                AskmoLoginResponseUserModel responseModel = new GsonBuilder().create().fromJson(response.toString(), AskmoLoginResponseUserModel.class);

                callback.onSuccess(responseModel);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, t, errorResponse);
                LogUtils.e("getUserStatus : onFailure(JSONObject) : " + (errorResponse == null ? "null" : errorResponse.toString()));

                // The throwable and error body are handed to the shared handler, which decides
                // what to show; the callback just learns of the failure.
                APIHandlerUtil.generalErrorHandlingWithJSON(context, t, errorResponse);
                callback.onFailed();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, final String errorResponse, Throwable t) {
                super.onFailure(statusCode, headers, errorResponse, t);
                LogUtils.e("getUserStatus : onFailure(String) : " + errorResponse);

                // The String-body path has no JSON to pass on, so only the throwable reaches the
                // shared handler.
                APIHandlerUtil.generalErrorHandlingWithThrowable(context, t);
                callback.onFailed();
            }
        });
    }

    /**
     * Submits the user's date of birth for the age gate (POST /age_confirmations).
     */
    public static void postAgeConfirmations(String dob, final AgeConfirmationsCallback requestCallback, final BaseAppCompatActivity context) {

        // Failures here are reported as ready-to-show messages from string resources instead of
        // error types or shared handling.
        if (!NetworkManager.isNetworkConnected(context)) {
            LogUtils.i("postAgeConfirmations : onFailure : network not connected");
            requestCallback.onFailed(context.getString(R.string.dialog_no_network_content));
            return;
        }

        AsyncHttpClient httpClient = new AsyncHttpClient();

        // No Accept header is added here, unlike the other three requests.
        APIHandlerUtil.addGeneralHeaders(httpClient, context);

        String url = Constant.API_BASE_ASKMO + "/age_confirmations";

        JSONObject content = new JSONObject();
        try {
            // The date of birth is sent exactly as given; its format is not checked on this side.
            content.put("dob", dob);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ByteArrayEntity entity = new ByteArrayEntity(content.toString().getBytes());

        httpClient.post(context, url, entity, "application/json", new JsonHttpResponseHandler() {
            // Any success with a JSON object counts as confirmation, and the body's content is not
            // inspected.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                requestCallback.onSuccess(true);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, t, errorResponse);
                LogUtils.e("postAgeConfirmations : onFailure(JSONObject) : " + (errorResponse == null ? "null" : errorResponse.toString()));

                // isNetworkError chooses between the no-network message and the general error
                // message for the caller to display.
                if (APIHandlerUtil.isNetworkError(t)) {
                    requestCallback.onFailed(context.getString(R.string.dialog_no_network_content));
                } else {
                    requestCallback.onFailed(context.getString(R.string.dialog_general_error_content));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, final String errorResponse, Throwable t) {
                super.onFailure(statusCode, headers, errorResponse, t);
                LogUtils.e("postAgeConfirmations : onFailure(String) : " + errorResponse);

                // Same message choice as the JSON-body failure, for a failure whose body is not
                // JSON.
                if (APIHandlerUtil.isNetworkError(t)) {
                    requestCallback.onFailed(context.getString(R.string.dialog_no_network_content));
                } else {
                    requestCallback.onFailed(context.getString(R.string.dialog_general_error_content));
                }
            }
        });
    }

    /**
     * Fetches the current user's credit balance (GET /users/me/credits).
     */
    public static void getUserCredits(final CreditsCallback callback, final BaseAppCompatActivity context) {

        String tag = "getUserCredits : ";

        // Offline handling matches getUserStatus: shared network-error handling first, then
        // onFailed.
        if (!NetworkManager.isNetworkConnected(context)) {

            LogUtils.e(tag + "onFailure : network not connected");

            APIHandlerUtil.networkErrorHandling(context);
            callback.onFailed();
            return;
        }

        AsyncHttpClient httpClient = new AsyncHttpClient();

        APIHandlerUtil.addGeneralHeaders(httpClient, context);
        httpClient.addHeader("Accept", "application/json");

        String url = Constant.API_BASE_ASKMO + "/users/me/credits";

        httpClient.get(context, url, null, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                String tag = "getUserCredits : ";

                LogUtils.i(tag + "onSuccess(JSONObject) : " + (response == null ? "null" : response.toString()));

                // A null body is routed to the shared general-error handling instead of reading a
                // balance.
                if (null == response) {
                    APIHandlerUtil.generalErrorHandling(context);
                    callback.onFailed();
                } else {
                    // optInt returns 0 when the key is missing or not numeric, so {} reports a
                    // balance of 0 rather than a failure. It also coerces numeric strings, so
                    // {"credit_balance":"12"} gives 12.
                    int creditBalance = response.optInt("credit_balance");
                    callback.onSuccess(creditBalance);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, t, errorResponse);

                String tag = "getUserCredits : ";

                LogUtils.e(tag + "onFailure(JSONObject) : " + (errorResponse == null ? "null" : errorResponse.toString()));

                // The same shared JSON error handling as getUserStatus is used here, so both user
                // reads show errors the same way.
                APIHandlerUtil.generalErrorHandlingWithJSON(context, t, errorResponse);
                callback.onFailed();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable t) {
                super.onFailure(statusCode, headers, errorResponse, t);

                String tag = "getUserCredits : ";

                LogUtils.e(tag + "onFailure(String) : " + errorResponse);

                // The String-body failure passes only the throwable to the shared handler before
                // notifying the callback.
                APIHandlerUtil.generalErrorHandlingWithThrowable(context, t);
                callback.onFailed();
            }
        });
    }
}
