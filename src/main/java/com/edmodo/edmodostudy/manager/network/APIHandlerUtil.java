/*
 * Static helpers shared by the REST handlers. addGeneralHeaders reads the stored token, and the
 * two kinds of is-check classify a failure. The handling methods pick one of the activity's dialog
 * keys and show that dialog only while the activity is still running. generalErrorHandlingWithJSON
 * checks for a missing answer first, then for a 401 status in the body, and otherwise falls back
 * to the general error dialog.
 */
package com.edmodo.edmodostudy.manager.network;

import android.content.Context;

import com.edmodo.edmodostudy.CustomApplication;
import com.edmodo.edmodostudy.base.BaseAppCompatActivity;
import com.edmodo.edmodostudy.manager.localStorage.LocalStorageManager;
import com.edmodo.edmodostudy.manager.network.responseModel.livechat.ErrorResponseModel;
import com.loopj.android.http.AsyncHttpClient;

import org.json.JSONObject;

import java.io.IOException;

import cz.msebera.android.httpclient.client.HttpResponseException;

/**
 * What every REST call shares: its headers, and how a failure is told apart and shown.
 */
public class APIHandlerUtil {

    private static final int HTTP_UNAUTHORIZED = 401;

    /**
     * The stored token as a Bearer Authorization header, when one is stored.
     */
    public static void addGeneralHeaders(AsyncHttpClient client, Context context) {
        // The application object must be a CustomApplication; its localStorageManager holds the
        // token under "Authorization".
        CustomApplication app = (CustomApplication) context.getApplicationContext();
        String token = app.localStorageManager.getString("Authorization");
        // With no stored token, the request goes out without the header.
        if (!LocalStorageManager.KEY_NOT_FOUND.equals(token)) {
            client.addHeader("Authorization", "Bearer " + token);
        }
    }

    /**
     * True when no answer came (no connection, time-out); an error status from the server is no
     * network error.
     */
    public static boolean isNetworkError(Throwable t) {
        // HttpResponseException is itself an IOException, so it has to be excluded: a
        // SocketTimeoutException gives true, while a reply with status 500 gives false.
        return t instanceof IOException && !(t instanceof HttpResponseException);
    }

    public static boolean isAuthError(JSONObject errorResponse) {
        // optInt gives 0 when status_code is missing, so a body without one is not an auth error.
        return errorResponse != null && errorResponse.optInt("status_code") == HTTP_UNAUTHORIZED;
    }

    public static boolean isAuthError(ErrorResponseModel errorResponse) {
        return errorResponse != null && errorResponse.status_code == HTTP_UNAUTHORIZED;
    }

    public static void networkErrorHandling(BaseAppCompatActivity context) {
        showDialog(context, BaseAppCompatActivity.noNetworkDialogKey);
    }

    public static void generalErrorHandling(BaseAppCompatActivity context) {
        showDialog(context, BaseAppCompatActivity.generalErrorDialogKey);
    }

    /**
     * A network error takes precedence over the body; only after that check is a 401 status shown
     * as the auth dialog.
     */
    public static void generalErrorHandlingWithJSON(BaseAppCompatActivity context, Throwable t, JSONObject errorResponse) {
        if (isNetworkError(t)) {
            networkErrorHandling(context);
        } else if (isAuthError(errorResponse)) {
            showDialog(context, BaseAppCompatActivity.authErrorDialogKey);
        } else {
            generalErrorHandling(context);
        }
    }

    public static void generalErrorHandlingWithThrowable(BaseAppCompatActivity context, Throwable t) {
        if (isNetworkError(t)) {
            networkErrorHandling(context);
        } else {
            generalErrorHandling(context);
        }
    }

    private static void showDialog(BaseAppCompatActivity context, String dialogKey) {
        // A screen that has gone away shows nothing.
        if (context != null && !context.isFinishing()) {
            context.tryShowDialog(dialogKey, null);
        }
    }
}
