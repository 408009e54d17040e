/*
 * Each instance holds its own ObjectMapper, configured once when the instance is built. parseJson
 * writes an object as JSON text and parseObject reads text into the given class; both pass
 * Jackson's exceptions to the caller.
 */
package com.torsavio.smartbaseutils.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * JSON to and from objects with Jackson; unknown properties in a response are ignored.
 */
public class JackJsonParser {

    private final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public String parseJson(Object object) throws JsonProcessingException {
        return mapper.writeValueAsString(object);
    }

    public <T> T parseObject(String json, Class<T> clazz) throws IOException {
        return mapper.readValue(json, clazz);
    }
}
