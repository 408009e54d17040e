/*
 * Keeps one shared Jackson ObjectMapper and routes every read, write and type construction through
 * it, so its configuration applies everywhere. Failures are printed and swallowed: readValue and
 * readValues then return null and writeValueAsString returns an empty string, so callers must
 * check results rather than catch exceptions.
 */
package com.edmodo.edmodostudy.data.utils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Iterator;

public class JacksonUtils {
    /**
     * Ignoring unknown properties lets JSON with extra fields still bind to the target class
     * instead of failing.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,false);

    public static ObjectMapper getMapperInstance(){
        return OBJECT_MAPPER;
    }

    public static JavaType constructParametricType(Class<?> clazz, Class<?>... parameterClasses) {
        return OBJECT_MAPPER.getTypeFactory().constructParametricType(clazz, parameterClasses);
    }

    public static <T> T readValue(String content, Class<T> type) {
        T result = null;
        try {
            result = getMapperInstance().readValue(content, type);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static <T> Iterator<T> readValues(JsonParser jp, Class<T> type) {
        Iterator<T> iterator = null;
        try {
            iterator = getMapperInstance().readValues(jp, type);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return iterator;
    }

    public static String writeValueAsString(Object value) {
        // Kept as the result when serialization throws, so an empty string signals failure.
        String result = "";
        try {
            result = getMapperInstance().writeValueAsString(value);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return result;
    }
}
