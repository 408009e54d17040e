package com.nd.smartcan.core.security;

import com.nd.smartcan.core.restful.ResourceException;

/**
 * 请求错误的处理器
 */
public interface ErrorHandler {
    /**
     * @return 1 表示已处理、请求可以重试，其他值交给下一个处理器
     */
    int handle(IRequestDelegate requestDelegate, ResourceException e);
}
