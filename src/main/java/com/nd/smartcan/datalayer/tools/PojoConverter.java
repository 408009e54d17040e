package com.nd.smartcan.datalayer.tools;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.Map;

/**
 * Turns a row of the data layer into an entity; String gives the row as JSON text.
 */
public final class PojoConverter {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private PojoConverter() {
    }

    /**
     * Null for a null row or type, or when the row does not fit the type (logged).
     */
    @SuppressWarnings("unchecked")
    public static <T> T map2pojo(Map<String, Object> map, Class<T> type) {
        if (map == null || type == null) {
            return null;
        }
        try {
            if (type == String.class) {
                return (T) MAPPER.writeValueAsString(map);
            }
            return MAPPER.convertValue(map, type);
        } catch (Exception e) {
            Logger.w(PojoConverter.class, "map2pojo " + type.getName() + ": " + e.getMessage());
            return null;
        }
    }
}
