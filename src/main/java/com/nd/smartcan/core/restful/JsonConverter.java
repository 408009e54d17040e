/*
 * Serialises request bodies to JSON with an ObjectMapper chosen on each call: the factory's mapper
 * once one is set, otherwise Json2Std's. The factory is static, so setting it changes conversion
 * for every instance.
 */
package com.nd.smartcan.core.restful;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.nd.android.smartcan.networkimp.JacksonConverterImpFactory;
import com.nd.smartcan.commons.util.language.Json2Std;

/**
 * 请求体对象到 json 字符串的转换
 */
public class JsonConverter {
    /**
     * Null until setJacksonConverterFactory is called; setting null again falls back to Json2Std.
     */
    private static JacksonConverterImpFactory sFactory;

    /**
     * 设置转换所用 ObjectMapper 的工厂；未设置时用 Json2Std 的 ObjectMapper
     */
    public static void setJacksonConverterFactory(JacksonConverterImpFactory factory) {
        sFactory = factory;
    }

    public String toString(Object object) throws ResourceException {
        try {
            return (sFactory != null ? sFactory.getObjectMapper() : Json2Std.getObectMapper()).writeValueAsString(object);
        } catch (JsonProcessingException e) {
            // Jackson write failures are rethrown as the ResourceException that
            // createJsonConvertException builds, passing null as its first argument.
            throw ResourceException.createJsonConvertException(null, e);
        }
    }
}
