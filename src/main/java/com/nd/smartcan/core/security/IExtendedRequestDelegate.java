/*
 * Adds read access to the full URL and the headers already on the request.
 */
package com.nd.smartcan.core.security;

import org.apache.http.Header;

import java.util.List;

/**
 * 可读取完整地址和已有请求头的请求代理
 */
public interface IExtendedRequestDelegate extends IRequestDelegate {
    String getUrl();

    List<Header> getHeaders();
}
