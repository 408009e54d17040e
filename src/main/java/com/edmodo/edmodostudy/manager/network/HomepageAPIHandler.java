/*
 * Each public method builds a URL on Constant.API_BASE_ASKMO, which EnvironmentManager.setENV must
 * have filled. It then hands getList a Gson TypeToken and an adapter that forwards to the caller's
 * callback. getList checks the connection, sends a GET through a fresh AsyncHttpClient carrying
 * the general headers, and parses a JSON array reply into the element type. getList and
 * ListCallback are package-private so that other handlers in this package, such as the
 * notification list, can reuse them.
 */
package com.edmodo.edmodostudy.manager.network;

import com.edmodo.edmodostudy.base.BaseAppCompatActivity;
import com.edmodo.edmodostudy.configuration.Constant;
import com.edmodo.edmodostudy.framework.utils.LogUtils;
import com.edmodo.edmodostudy.manager.network.callback.homepage.BannersCallback;
import com.edmodo.edmodostudy.manager.network.callback.homepage.QuestionListCallback;
import com.edmodo.edmodostudy.manager.network.responseModel.homepage.BannerResponseModel;
import com.edmodo.edmodostudy.manager.network.responseModel.livechat.QuestionResponseModel;
import com.edmodo.edmodostudy.model.callback.FailedCallback;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The home page's lists: the user's questions, newest first and paged, and the banners. A failure
 * is shown through APIHandlerUtil before onFailed, so callers show nothing more.
 */
public class HomepageAPIHandler {

    public static void getQuestionList(int page, int perPage, final QuestionListCallback callback,
                                       final BaseAppCompatActivity context) {
        // For example, page 2 with perPage 20 asks for "/questions?page=2&per_page=20".
        String url = Constant.API_BASE_ASKMO + "/questions?page=" + page + "&per_page=" + perPage;
        // The anonymous TypeToken subclass keeps the generic type List<QuestionResponseModel> at
        // run time, which Gson needs in order to build the elements.
        getList(url, new TypeToken<List<QuestionResponseModel>>() {
        }.getType(), new ListCallback<QuestionResponseModel>() {
            @Override
            public void onSuccess(List<QuestionResponseModel> list) {
                callback.onSuccess(list);
            }

            @Override
            public void onFailed() {
                callback.onFailed();
            }
        }, context);
    }

    public static void getBannerList(final BannersCallback callback, final BaseAppCompatActivity context) {
        getList(Constant.API_BASE_ASKMO + "/banners", new TypeToken<List<BannerResponseModel>>() {
        }.getType(), new ListCallback<BannerResponseModel>() {
            @Override
            public void onSuccess(List<BannerResponseModel> list) {
                callback.onSuccess(list);
            }

            @Override
            public void onFailed() {
                callback.onFailed();
            }
        }, context);
    }

    /**
     * Receives either the parsed list or onFailed.
     */
    interface ListCallback<T> extends FailedCallback {
        void onSuccess(List<T> list);
    }

    /**
     * GETs a JSON array and parses it into a list of the given element type.
     */
    static <T> void getList(final String url, final Type type, final ListCallback<T> callback,
                            final BaseAppCompatActivity context) {
        String name = "getList " + url;
        // Without a connection no request is sent; what the caller receives then is left to
        // ShownErrorResponseHandler.
        if (!ShownErrorResponseHandler.isConnected(name, callback, context)) {
            return;
        }

        AsyncHttpClient client = new AsyncHttpClient();
        APIHandlerUtil.addGeneralHeaders(client, context);
        client.addHeader("Accept", "application/json");
        // Passing the activity ties the request to it in AsyncHttpClient, so the request can be
        // cancelled by context.
        client.get(context, url, null, new ShownErrorResponseHandler(name, callback, context) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                LogUtils.d("getList : onSuccess(JSONArray) : " + url);
                // A successful status with no array body counts as a failure.
                if (response == null) {
                    failWithoutBody();
                } else {
                    // The list's element type comes from the caller's TypeToken, so that token
                    // must match T.
                    List<T> list = new GsonBuilder().create().fromJson(response.toString(), type);
                    callback.onSuccess(list);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                failWithoutBody();
            }
        });
    }
}
