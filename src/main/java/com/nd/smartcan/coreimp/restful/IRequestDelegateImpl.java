/*
 * A single hook that turns a raw URL into an encoded one.
 */
package com.nd.smartcan.coreimp.restful;

/**
 * 请求地址编码的实现接口
 */
public interface IRequestDelegateImpl {
    String httpUrlEncode(String url);
}
