package com.edmodo.edmodostudy.manager.network;

import com.edmodo.edmodostudy.base.BaseAppCompatActivity;
import com.edmodo.edmodostudy.configuration.Constant;
import com.edmodo.edmodostudy.framework.utils.LogUtils;
import com.edmodo.edmodostudy.manager.network.callback.store.BuyProductCallback;
import com.edmodo.edmodostudy.manager.network.callback.store.ProductsCallback;
import com.edmodo.edmodostudy.manager.network.responseModel.store.StoreProductsResponseModel;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.ByteArrayEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The store: its products with the payment client token, and the purchase of one product with a
 * payment method nonce. A failure is shown through APIHandlerUtil before onFailed.
 */
public class StoreAPIHandler {

    public static void getProducts(final ProductsCallback callback, final BaseAppCompatActivity context) {
        if (!NetworkManager.isNetworkConnected(context)) {
            LogUtils.e("getProducts : onFailure : network not connected");
            APIHandlerUtil.networkErrorHandling(context);
            callback.onFailed();
            return;
        }

        AsyncHttpClient client = new AsyncHttpClient();
        APIHandlerUtil.addGeneralHeaders(client, context);
        client.addHeader("Accept", "application/json");
        client.get(context, Constant.API_BASE_ASKMO + "/store/products", null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                LogUtils.d("getProducts : onSuccess(JSONObject) : " + (response == null ? "null" : "<products>"));
                if (response == null) {
                    APIHandlerUtil.generalErrorHandling(context);
                    callback.onFailed();
                } else {
                    callback.onSuccess(new GsonBuilder().create().fromJson(response.toString(), StoreProductsResponseModel.class));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                super.onFailure(statusCode, headers, throwable, response);
                LogUtils.e("getProducts : onFailure(JSONObject) : " + (response == null ? "null" : response.toString()));
                APIHandlerUtil.generalErrorHandlingWithJSON(context, throwable, response);
                callback.onFailed();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                LogUtils.e("getProducts : onFailure(String) : " + responseString);
                APIHandlerUtil.generalErrorHandlingWithThrowable(context, throwable);
                callback.onFailed();
            }
        });
    }

    /**
     * Buys the product with the nonce that the payment SDK made of the card. The receipt goes to
     * the given e-mail address.
     */
    public static void buyProduct(String productId, String nonce, String email, final BuyProductCallback callback,
                                  final BaseAppCompatActivity context) {
        if (!NetworkManager.isNetworkConnected(context)) {
            LogUtils.e("buyProduct : onFailure : network not connected");
            APIHandlerUtil.networkErrorHandling(context);
            callback.onFailed();
            return;
        }

        JSONObject params = new JSONObject();
        try {
            params.put("product_id", productId);
            params.put("payment_method_nonce", nonce);
            params.put("email", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AsyncHttpClient client = new AsyncHttpClient();
        APIHandlerUtil.addGeneralHeaders(client, context);
        client.addHeader("Accept", "application/json");
        client.post(context, Constant.API_BASE_ASKMO + "/store/purchases", new ByteArrayEntity(params.toString().getBytes()),
                "application/json", new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        LogUtils.d("buyProduct : onSuccess(JSONObject) : " + (response == null ? "null" : response.toString()));
                        callback.onSuccess();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                        super.onFailure(statusCode, headers, throwable, response);
                        LogUtils.e("buyProduct : onFailure(JSONObject) : " + (response == null ? "null" : response.toString()));
                        APIHandlerUtil.generalErrorHandlingWithJSON(context, throwable, response);
                        callback.onFailed();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        LogUtils.e("buyProduct : onFailure(String) : " + responseString);
                        APIHandlerUtil.generalErrorHandlingWithThrowable(context, throwable);
                        callback.onFailed();
                    }
                });
    }
}
