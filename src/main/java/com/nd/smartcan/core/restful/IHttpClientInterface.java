/*
 * Declares a client that is given a method name, reports its final URL and post fields, and sends
 * a request with a success result and an error flag.
 */
package com.nd.smartcan.core.restful;

/**
 * 按方法名发送请求的客户端
 */
public interface IHttpClientInterface {
    String getFinalUrl();

    String getMethodString();

    void setMethod(String method);

    String getPostFields();

    boolean sendRequest();

    boolean isError();
}
