/*
 * Builds the text for the MAC from a request delegate and a boolean flag.
 */
package com.nd.smartcan.core.security;

/**
 * MAC 内容的生成
 */
public interface ICalculateMACContent {
    String getMACContent(IRequestDelegate requestDelegate, boolean needAbsoluteUriFlag);
}
