/*
 * Ends an interceptor chain by sending the chain's current request through the chain's
 * NetworkClient without calling proceed.
 */
package com.nd.smartcan.core.http;

import com.nd.smartcan.core.restful.ResourceException;

import org.apache.http.HttpResponse;

/**
 * 拦截器链的最后一环：通过网络客户端真正发送请求
 */
public class MafCallServerInterceptor implements IApfInterceptor {

    @Override
    public HttpResponse intercept(Interceptor.Chain chain) throws ResourceException {
        // No proceed call is made, so no interceptor placed after this one runs.
        return chain.getNetworkClient().performRequest(chain.getNetworkRequest());
    }

    @Override
    public int getFlag() {
        // 1 sets bit 0, the bit the IApfInterceptor doc ties to keeping an interceptor in safe
        // mode.
        return 1;
    }
}
