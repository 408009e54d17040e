/*
 * Same shape as IMafRetrofitHandler: takes an OkHttp request and response and returns the response
 * to use, possibly throwing IOException.
 */
package com.nd.smartcan.core.http;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 智能维护对 OkHttp 请求结果的处理
 */
public interface IMaintenanceRetrofitHandler {
    Response process(Request request, Response response) throws IOException;
}
