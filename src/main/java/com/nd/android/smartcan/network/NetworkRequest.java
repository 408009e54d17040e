/*
 * Holder for the method, URL, headers and body that NetworkClient sends. The header list and body
 * array are stored as given, not copied, so changing them afterwards changes the request.
 */
package com.nd.android.smartcan.network;

import org.apache.http.Header;

import java.util.List;

/**
 * 一次网络请求
 */
public class NetworkRequest {
    private final String mMethod;
    private final String mUrl;
    private final List<Header> mHeaders;
    private final byte[] mBody;

    /**
     * @param body 请求体，没有时为 null
     */
    public NetworkRequest(String method, String url, List<Header> headers, byte[] body) {
        mMethod = method;
        mUrl = url;
        mHeaders = headers;
        mBody = body;
    }

    public String getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    public List<Header> getHeaders() {
        return mHeaders;
    }

    public byte[] getBody() {
        return mBody;
    }
}
