/*
 * OkHttp interceptor that adds subclass-supplied path and params query parameters to each outgoing
 * request's URL.
 */
package com.nd.apm.cs;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 获取token的Interceptor
 */

public abstract class GetCSTokenInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        Request.Builder requestBuilder = original.newBuilder();
        HttpUrl.Builder httpUrlBuilder = original.url().newBuilder();
        // addQueryParameter appends rather than replaces and encodes the value, so an existing
        // parameter of the same name stays in the URL.
        httpUrlBuilder.addQueryParameter("path", path());
        httpUrlBuilder.addQueryParameter("params", params());
        requestBuilder.url(httpUrlBuilder.build());
        Request request = requestBuilder.build();
        return chain.proceed(request);
    }

    public abstract String params();

    public abstract String path();
}
