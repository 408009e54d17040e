/*
 * Handlers read the method, host and URI here, and write headers back.
 */
package com.nd.smartcan.core.security;

/**
 * 请求代理：处理器通过它读取请求并设置请求头
 */
public interface IRequestDelegate {
    void setRequestHead(String name, String value);

    int getMethod();

    String getHost();

    String getURI();
}
