/*
 * Its handler gets the extended delegate, so it can read the URL and the headers set by earlier
 * handlers.
 */
package com.nd.smartcan.core.security;

import com.nd.smartcan.core.restful.ResourceException;

/**
 * 在所有 BeforeSendHandler 之后运行的处理器
 */
public interface IFinalBeforeSendHandler {
    void handle(IExtendedRequestDelegate requestDelegate) throws ResourceException;
}
