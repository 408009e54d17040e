/*
 * Static holder that forwards Jackson ObjectMapper access to an IObjectMapperHelper set at
 * startup; without one, getObjectMapper returns null and buildObjectMapper does nothing.
 */
package com.nd.smartcan.commons.util.helper;

import com.fasterxml.jackson.databind.ObjectMapper;

public class ObjectMapperHelper {

    private static IObjectMapperHelper mObjectMapperHelper;

    public static void setObjectMapperHelper(IObjectMapperHelper objectMapperHelper) {
        mObjectMapperHelper = objectMapperHelper;
    }

    public static ObjectMapper getObjectMapper() {

        if (mObjectMapperHelper != null) {
            return mObjectMapperHelper.getObjectMapper();

        } else {
            return null;
        }

    }

    public static void buildObjectMapper(ObjectMapper objectMapper) {

        if (mObjectMapperHelper != null) {
            mObjectMapperHelper.buildObjectMapper(objectMapper);

        }

    }

    /**
     * Private constructor, since only the static members are used.
     */
    private ObjectMapperHelper() {
    }
}
