package com.edmodo.edmodostudy.manager.network;

import com.edmodo.edmodostudy.base.BaseAppCompatActivity;
import com.edmodo.edmodostudy.framework.utils.LogUtils;
import com.edmodo.edmodostudy.model.callback.FailedCallback;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * The response handler of the calls that show their own failures through APIHandlerUtil before
 * the callback's onFailed, so that callers show nothing more.
 */
abstract class ShownErrorResponseHandler extends JsonHttpResponseHandler {

    private final String mName;
    private final FailedCallback mCallback;
    private final BaseAppCompatActivity mContext;

    ShownErrorResponseHandler(String name, FailedCallback callback, BaseAppCompatActivity context) {
        mName = name;
        mCallback = callback;
        mContext = context;
    }

    /**
     * False when there is no network, after showing it and telling the callback.
     */
    static boolean isConnected(String name, FailedCallback callback, BaseAppCompatActivity context) {
        if (NetworkManager.isNetworkConnected(context)) {
            return true;
        }
        LogUtils.e(name + " : onFailure : network not connected");
        APIHandlerUtil.networkErrorHandling(context);
        callback.onFailed();
        return false;
    }

    /**
     * An answer without the body that the call expects.
     */
    void failWithoutBody() {
        LogUtils.e(mName + " : onSuccess : no expected body");
        APIHandlerUtil.generalErrorHandling(mContext);
        mCallback.onFailed();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
        super.onFailure(statusCode, headers, throwable, response);
        LogUtils.e(mName + " : onFailure(JSONObject) : " + (response == null ? "null" : response.toString()));
        APIHandlerUtil.generalErrorHandlingWithJSON(mContext, throwable, response);
        mCallback.onFailed();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        LogUtils.e(mName + " : onFailure(String) : " + responseString);
        APIHandlerUtil.generalErrorHandlingWithThrowable(mContext, throwable);
        mCallback.onFailed();
    }
}
