/*
 * Sends the notification requests on Constant.API_BASE_ASKMO through AsyncHttpClient with the
 * general headers. The list reuses HomepageAPIHandler.getList, and both read calls share putRead.
 * Their failures are therefore shown through ShownErrorResponseHandler, and a success passes on
 * the remaining unread count. Device registration and removal take any Context, stop quietly when
 * offline, and only log the outcome through LoggingHandler, so a caller learns nothing about
 * whether they succeeded.
 */
package com.edmodo.edmodostudy.manager.network;

import android.content.Context;

import com.edmodo.edmodostudy.base.BaseAppCompatActivity;
import com.edmodo.edmodostudy.configuration.Constant;
import com.edmodo.edmodostudy.framework.utils.LogUtils;
import com.edmodo.edmodostudy.manager.network.callback.notification.NotificationBadgeCallback;
import com.edmodo.edmodostudy.manager.network.callback.notification.NotificationListCallback;
import com.edmodo.edmodostudy.manager.network.responseModel.notification.NotificationBadgeResponseModel;
import com.edmodo.edmodostudy.manager.network.responseModel.notification.NotificationResponseModel;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.ByteArrayEntity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The notification list, marking notifications read, and this device's push registration.
 */
public class NotificationAPIHandler {

    public static void getNotificationList(int page, int perPage, final NotificationListCallback callback,
                                           final BaseAppCompatActivity context) {
        String url = Constant.API_BASE_ASKMO + "/notifications?page=" + page + "&per_page=" + perPage;
        // Uses the same paging and parsing as the home question list, only with notification
        // elements.
        HomepageAPIHandler.getList(url, new TypeToken<List<NotificationResponseModel>>() {
        }.getType(), new HomepageAPIHandler.ListCallback<NotificationResponseModel>() {
            @Override
            public void onSuccess(List<NotificationResponseModel> list) {
                callback.onSuccess(list);
            }

            @Override
            public void onFailed() {
                callback.onFailed();
            }
        }, context);
    }

    /**
     * Marks one notification read; the callback gets the unread count that is left.
     */
    public static void putNotificationRead(String notificationId, NotificationBadgeCallback callback,
                                           BaseAppCompatActivity context) {
        // For example, id "42" gives "/notifications/42/read"; the id is placed in the path as
        // given.
        putRead(Constant.API_BASE_ASKMO + "/notifications/" + notificationId + "/read", callback, context);
    }

    public static void putNotificationAllRead(NotificationBadgeCallback callback, BaseAppCompatActivity context) {
        // The same PUT as for one notification, sent to the path without an id.
        putRead(Constant.API_BASE_ASKMO + "/notifications/read", callback, context);
    }

    private static void putRead(final String url, final NotificationBadgeCallback callback,
                                final BaseAppCompatActivity context) {
        // The name "putRead" labels both read calls in the handler's messages.
        if (!ShownErrorResponseHandler.isConnected("putRead", callback, context)) {
            return;
        }

        AsyncHttpClient client = new AsyncHttpClient();
        APIHandlerUtil.addGeneralHeaders(client, context);
        client.addHeader("Accept", "application/json");
        // The PUT carries an empty JSON object as its body, sent as application/json.
        client.put(context, url, new ByteArrayEntity("{}".getBytes()), "application/json",
                new ShownErrorResponseHandler("putRead", callback, context) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        LogUtils.d("putRead : onSuccess(JSONObject) : " + (response == null ? "null" : response.toString()));
                        // A null body gives a count of 0; otherwise the count is the badge field
                        // of the parsed body.
                        NotificationBadgeResponseModel badge = response == null ? null
                                : new GsonBuilder().create().fromJson(response.toString(), NotificationBadgeResponseModel.class);
                        callback.onSuccess(badge == null ? 0 : badge.badge);
                    }
                });
    }

    /**
     * Tells the server which push token this device has, so that it can send it notifications.
     * Nothing is shown either way.
     */
    public static void registerNotificationDevice(String uuid, String token, Context context) {
        // When offline, the call is only logged and dropped; it is not retried here.
        if (!NetworkManager.isNetworkConnected(context)) {
            LogUtils.e("registerNotificationDevice : network not connected");
            return;
        }
        // The body names the device, its push token and the platform, for example
        // {"uuid":"u1","token":"t1","platform":"android"}.
        JSONObject params = new JSONObject();
        try {
            params.put("uuid", uuid);
            params.put("token", token);
            params.put("platform", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AsyncHttpClient client = new AsyncHttpClient();
        APIHandlerUtil.addGeneralHeaders(client, context);
        client.addHeader("Accept", "application/json");
        // LoggingHandler only logs the result, so no callback or dialog follows.
        client.post(context, Constant.API_BASE_ASKMO + "/devices", new ByteArrayEntity(params.toString().getBytes()),
                "application/json", new LoggingHandler("registerNotificationDevice"));
    }

    /**
     * Removes the device by its push token, with the same offline rule as registration.
     */
    public static void unRegisterNotificationDevice(String token, Context context) {
        if (!NetworkManager.isNetworkConnected(context)) {
            LogUtils.e("unRegisterNotificationDevice : network not connected");
            return;
        }
        AsyncHttpClient client = new AsyncHttpClient();
        APIHandlerUtil.addGeneralHeaders(client, context);
        client.addHeader("Accept", "application/json");
        // The token forms the last path segment; for example, token "abc" gives "/devices/abc".
        client.delete(context, Constant.API_BASE_ASKMO + "/devices/" + token, new LoggingHandler("unRegisterNotificationDevice"));
    }

    /**
     * A response handler that writes the outcome to the log and does nothing else, for calls whose
     * result the app does not act on.
     */
    private static class LoggingHandler extends JsonHttpResponseHandler {
        private final String name;

        LoggingHandler(String name) {
            this.name = name;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            LogUtils.d(name + " : onSuccess : " + statusCode);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
            LogUtils.e(name + " : onFailure : " + statusCode);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            LogUtils.e(name + " : onFailure : " + statusCode + " " + responseString);
        }
    }
}
