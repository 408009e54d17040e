/*
 * Supplies a Jackson ObjectMapper and has a hook that takes an ObjectMapper instance.
 */
package com.nd.smartcan.commons.util.helper;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * ObjectMapper 的提供者
 */
public interface IObjectMapperHelper {
    ObjectMapper getObjectMapper();

    void buildObjectMapper(ObjectMapper objectMapper);
}
