package com.nd.smartcan.core.security;

/**
 * 发送拦截器
 */
public interface SendInterceptor {
    /**
     * @return true 取消这次请求
     */
    boolean intercept();
}
