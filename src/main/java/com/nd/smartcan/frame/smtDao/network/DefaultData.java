/*
 * Immutable holder for one HTTP result: body text, status code, status message, success flag and
 * the raw OkHttp Response, read through IData.
 */
package com.nd.smartcan.frame.smtDao.network;

import java.util.HashMap;

import okhttp3.Headers;
import okhttp3.Response;

public final class DefaultData implements IData {

    private final String responseMessage;
    private final int code;
    private final String otherMessage;
    private final boolean isSuccess;
    private final Response response;

    public DefaultData(String responseMessage, int code, String otherMessage, boolean isSuccess, Response response) {
        this.responseMessage = responseMessage;
        this.code = code;
        this.otherMessage = otherMessage;
        this.isSuccess = isSuccess;
        this.response = response;
    }


    /**
     * Returns null when there is no raw response or it has no headers. Otherwise each name maps to
     * OkHttp's get, which keeps only the last value of a repeated header.
     */
    @Override
    public HashMap<String, String> getHeaders() {
        HashMap<String, String> headDatas = null;
        if (response != null) {
            headDatas = new HashMap<>();
            Headers headers = response.headers();
            if (headers == null || headers.size() <= 0) {
                return null;
            }
            for (String name : headers.names()) {
                headDatas.put(name, headers.get(name));
            }

        }
        return headDatas;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getResponseMessage() {
        return responseMessage;
    }

    @Override
    public String getOtherMessage() {
        return otherMessage;
    }

    @Override
    public boolean isSuccess() {
        return isSuccess;
    }

    @Override
    public Response getResponse() {
        return response;
    }
}
