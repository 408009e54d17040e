/*
 * Adds an integer flag to Interceptor; the interface doc ties bit 0 of the flag to safe mode.
 */
package com.nd.smartcan.core.http;

/**
 * 带标记位的拦截器；标记位 0 置位的拦截器在安全模式下保留
 */
public interface IApfInterceptor extends Interceptor {
    int getFlag();
}
