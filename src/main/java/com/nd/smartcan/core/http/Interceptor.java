/*
 * Declares a request interceptor that turns a Chain into an HttpResponse or throws
 * ResourceException. The Chain gives the current NetworkRequest, the NetworkClient, the extended
 * request delegate and a maximum retry count. Its proceed method takes a request and returns a
 * response.
 */
package com.nd.smartcan.core.http;

import com.nd.android.smartcan.network.NetworkClient;
import com.nd.android.smartcan.network.NetworkRequest;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.core.security.IExtendedRequestDelegate;

import org.apache.http.HttpResponse;

/**
 * 请求拦截器
 */
public interface Interceptor {
    HttpResponse intercept(Chain chain) throws ResourceException;

    /**
     * 拦截器链
     */
    interface Chain {
        HttpResponse proceed(NetworkRequest request) throws ResourceException;

        NetworkRequest getNetworkRequest();

        NetworkClient getNetworkClient();

        IExtendedRequestDelegate getExtendedRequestDelegate();

        int getMaxRetryTime();
    }
}
