package com.nd.smartcan.frame.smtDao.network;

import java.util.HashMap;

import okhttp3.Response;

/**
 * The answer to one HTTP request: status, body text and headers.
 */
public interface IData {

    HashMap<String, String> getHeaders();

    int getCode();

    String getResponseMessage();

    String getOtherMessage();

    boolean isSuccess();

    Response getResponse();
}
