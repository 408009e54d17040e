/*
 * Lazily builds one configured ObjectMapper per factory instance, using double-checked locking,
 * and hands the same mapper to every caller.
 */
package com.nd.android.smartcan.networkimp;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.smartcan.commons.util.helper.ObjectMapperHelper;

/**
 * 请求体与响应 json 转换所用的 ObjectMapper：忽略未知字段，不输出 null 字段，
 * 再经 ObjectMapperHelper 设置日期格式
 */
public class JacksonConverterImpFactory {
    /**
     * Volatile is required for the double-checked locking: it publishes the fully configured
     * mapper to other threads.
     */
    private volatile ObjectMapper mObjectMapper;

    public ObjectMapper getObjectMapper() {
        if (mObjectMapper == null) {
            synchronized (this) {
                if (mObjectMapper == null) {
                    ObjectMapper mapper = new ObjectMapper();
                    mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
                    mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
                    ObjectMapperHelper.buildObjectMapper(mapper);
                    // Assigned only after configuration is complete, so no thread can see a
                    // half-configured mapper.
                    mObjectMapper = mapper;
                }
            }
        }
        return mObjectMapper;
    }
}
