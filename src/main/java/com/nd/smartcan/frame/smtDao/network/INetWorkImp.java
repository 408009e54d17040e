/*
 * Sends one synchronous HTTP call with OkHttp and wraps the outcome in DefaultData. Each call
 * builds a new client with the chain's timeouts, the default shared cache and redirects turned
 * off. The response body is read fully into a string before returning.
 */
package com.nd.smartcan.frame.smtDao.network;

import com.nd.smartcan.commons.util.helper.Tools;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.smtDao.DaoHeader;
import com.nd.smartcan.frame.smtDao.IDaoInterceptor;
import com.nd.smartcan.frame.util.HttpCacheUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class INetWorkImp implements INetWork {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    @Override
    public IData request(String url, String method, DaoHeader header, String requestBody, DaoHeader extendInfo, IDaoInterceptor.IDaoChain chain) throws IOException {

        Cache cache = HttpCacheUtil.getDefaultOkhttpCache();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(chain.connectTimeoutMillis(), TimeUnit.MILLISECONDS)
                .readTimeout(chain.readTimeoutMillis(), TimeUnit.MILLISECONDS)
                .writeTimeout(chain.writeTimeoutMillis(), TimeUnit.MILLISECONDS)
                .followRedirects(false)
                .cache(cache)
                .build();
        Headers.Builder builder = new Headers.Builder();
        if (header != null) {
            for (String name : header.names()) {
                String value = header.get(name);
                // Headers with null values are skipped, since OkHttp's Headers.Builder rejects a
                // null value.
                if (value != null) {
                    builder.add(name, value);
                }
            }
        }

        DefaultData defaultData = null;
        // A null or blank body sends no body; any other body is sent as UTF-8 JSON.
        RequestBody body = (requestBody == null || requestBody.trim().isEmpty()) ? null : RequestBody.create(JSON, requestBody);
        Request request = new Request.Builder().url(url).method(method, body).headers(builder.build()).build();
        // Blocks until the response arrives; connection and timeout failures surface as
        // IOException to the caller.
        Response response = client.newCall(request).execute();
        if (response != null) {
            // string() reads and closes the body, so the stored Response still gives code and
            // headers but not its body again.
            String json = response.body() != null ? response.body().string() : null;
            defaultData = new DefaultData(json, response.code(), response.message(), response.isSuccessful(), response);
            // These branches only log whether the answer came from the network or the cache; they
            // do not change the result.
            if (response.networkResponse() != null) {
                Logger.w("INetWorkImp", "network msg");
            } else if (response.cacheResponse() != null) {
                if (Tools.isNetworkAvailable(Tools.getContext())) {
                    Logger.w("INetWorkImp", "cache network msg");
                } else {
                    Logger.w("INetWorkImp", "cache not network msg");
                }
            }
        }
        return defaultData;
    }

}
