package com.nd.sdp.android.proxylayer.httpProxy;

import com.nd.sdp.android.proxylayer.ProxyException;

import java.util.Map;

/**
 * REST calls of the IM layer: the response body is mapped to returnClass, a failure is a
 * ProxyException.
 */
public interface IHttpDaoProxy {
    <R> R get(String uri, Map<String, Object> params, Class<R> returnClass) throws ProxyException;

    <R> R get(String uri, Map<String, Object> params, Map<String, String> extraHeaders, Class<R> returnClass) throws ProxyException;

    <R> R post(String uri, Object data, Map<String, Object> params, Class<R> returnClass) throws ProxyException;

    <R> R post(String uri, Object data, Map<String, Object> params, Map<String, String> extraHeaders, Class<R> returnClass) throws ProxyException;

    <R> R put(String uri, Object data, Map<String, Object> params, Class<R> returnClass) throws ProxyException;

    <R> R put(String uri, Object data, Map<String, Object> params, Map<String, String> extraHeaders, Class<R> returnClass) throws ProxyException;

    <R> R patch(String uri, Object data, Map<String, Object> params, Class<R> returnClass) throws ProxyException;

    <R> R patch(String uri, Object data, Map<String, Object> params, Map<String, String> extraHeaders, Class<R> returnClass) throws ProxyException;

    <R> R delete(String uri, Map<String, Object> params, Class<R> returnClass) throws ProxyException;

    <R> R delete(String uri, Map<String, Object> params, Map<String, String> extraHeaders, Class<R> returnClass) throws ProxyException;
}
