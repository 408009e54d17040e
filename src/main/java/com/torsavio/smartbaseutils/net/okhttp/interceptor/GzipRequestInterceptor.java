/*
 * An OkHttp interceptor. intercept decides for each request whether to rewrite it. gzip wraps the
 * original body in a RequestBody that compresses as OkHttp writes it out, so nothing is compressed
 * before the request is sent.
 */
package com.torsavio.smartbaseutils.net.okhttp.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

/**
 * Compresses each request body with gzip and marks it with Content-Encoding: gzip. Requests
 * without a body, or already encoded, pass unchanged.
 */
public class GzipRequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        // Skipping a body that already has a Content-Encoding keeps it from being compressed
        // twice.
        if (original.body() == null || original.header("Content-Encoding") != null) {
            return chain.proceed(original);
        }
        Request compressed = original.newBuilder()
                .header("Content-Encoding", "gzip")
                .method(original.method(), gzip(original.body()))
                .build();
        return chain.proceed(compressed);
    }

    private RequestBody gzip(final RequestBody body) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            // A length of -1 makes OkHttp send the body without a Content-Length header, using
            // chunked transfer instead.
            @Override
            public long contentLength() {
                // unknown until compressed
                return -1;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                body.writeTo(gzipSink);
                // Closing the gzip sink flushes the last compressed bytes and writes the gzip
                // trailer; without it the body would be cut short.
                gzipSink.close();
            }
        };
    }
}
