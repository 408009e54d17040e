/*
 * Checked exception carrying the error HttpResponse; its message is the status line text, or null
 * when there is no response. The response field is transient and is lost on serialization.
 */
package com.nd.android.smartcan.network.exception;

import org.apache.http.HttpResponse;

/**
 * 服务端返回错误状态的请求，带着它的响应
 */
public class PerformException extends Exception {
    private static final long serialVersionUID = 1L;
    private final transient HttpResponse mResponse;

    public PerformException(HttpResponse response) {
        super(response == null ? null : String.valueOf(response.getStatusLine()));
        mResponse = response;
    }

    public HttpResponse getResponse() {
        return mResponse;
    }
}
