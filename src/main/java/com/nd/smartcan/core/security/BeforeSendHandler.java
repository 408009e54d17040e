/*
 * Lets a handler read a request and set its headers before it is sent; a failure is thrown as a
 * ResourceException.
 */
package com.nd.smartcan.core.security;

import com.nd.smartcan.core.restful.ResourceException;

/**
 * 请求发送前的处理器
 */
public interface BeforeSendHandler {
    void handle(IRequestDelegate requestDelegate) throws ResourceException;
}
