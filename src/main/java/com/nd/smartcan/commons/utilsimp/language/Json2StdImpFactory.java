/*
 * Hands out a new Json2StdImp per call and one lazily created ObjectMapper per factory instance.
 * On first use, that mapper is set to use the default time zone, ignore unknown JSON properties
 * and leave out null fields when writing.
 */
package com.nd.smartcan.commons.utilsimp.language;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.TimeZone;

public class Json2StdImpFactory implements IJson2StdFactory {

    private ObjectMapper mObjectMapper = null;

    @Override
    public IJson2Std newIJson2Std() {
        return new Json2StdImp();
    }

    @Override
    public ObjectMapper getObjectMapper() {
        if (mObjectMapper == null) {
            mObjectMapper = new ObjectMapper();
            mObjectMapper.setTimeZone(TimeZone.getDefault());
            mObjectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
            mObjectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        }
        return mObjectMapper;
    }
}
