/*
 * Sends the store's two requests with AsyncHttpClient: a GET of the product list and a POST of one
 * purchase. Each method first checks the network through ShownErrorResponseHandler.isConnected and
 * stops there when there is none. It then builds a fresh client with the general headers plus a
 * JSON Accept header and passes an anonymous ShownErrorResponseHandler, which supplies every
 * failure path. Only onSuccess is written here, and it ends in one callback call.
 */
package com.edmodo.edmodostudy.manager.network;

import com.edmodo.edmodostudy.base.BaseAppCompatActivity;
import com.edmodo.edmodostudy.configuration.Constant;
import com.edmodo.edmodostudy.framework.utils.LogUtils;
import com.edmodo.edmodostudy.manager.network.callback.store.BuyProductCallback;
import com.edmodo.edmodostudy.manager.network.callback.store.ProductsCallback;
import com.edmodo.edmodostudy.manager.network.responseModel.store.StoreProductsResponseModel;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;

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
        // With no network, isConnected has already shown the error and called onFailed before it
        // returns, so returning here keeps the callback from hearing twice.
        if (!ShownErrorResponseHandler.isConnected("getProducts", callback, context)) {
            return;
        }

        // A new client per request, so the headers added next go to this request alone.
        AsyncHttpClient client = new AsyncHttpClient();
        APIHandlerUtil.addGeneralHeaders(client, context);
        client.addHeader("Accept", "application/json");
        // No request params: the URL is the base plus the products path.
        client.get(context, Constant.API_BASE_ASKMO + "/store/products", null,
                new ShownErrorResponseHandler("getProducts", callback, context) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        // A success status without a JSON object body still counts as a failure,
                        // so the callback gets onFailed instead of a null model.
                        if (response == null) {
                            failWithoutBody();
                        } else {
                            // The body is turned back into a string and read by Gson into the
                            // response model, so its field names must match the model's.
                            callback.onSuccess(new GsonBuilder().create().fromJson(response.toString(), StoreProductsResponseModel.class));
                        }
                    }
                });
    }

    /**
     * Buys the product with the nonce that the payment SDK made of the card. The receipt goes to
     * the given e-mail address.
     */
    public static void buyProduct(String productId, String nonce, String email, final BuyProductCallback callback,
                                  final BaseAppCompatActivity context) {
        // As in getProducts, the callback has already had onFailed when this returns.
        if (!ShownErrorResponseHandler.isConnected("buyProduct", callback, context)) {
            return;
        }

        // The body is one JSON object with three fields, product_id, payment_method_nonce and
        // email, sent as raw bytes with the application/json content type rather than as form
        // params.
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
                "application/json", new ShownErrorResponseHandler("buyProduct", callback, context) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        // Success needs no body: whatever came back, null included, is only
                        // logged, and the callback gets onSuccess.
                        LogUtils.d("buyProduct : onSuccess(JSONObject) : " + (response == null ? "null" : response.toString()));
                        callback.onSuccess();
                    }
                });
    }
}
