package com.nd.smartcan.frameimp.dao;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.commons.utilsimp.jackson.ObjectMapperHelper;

/**
 * Strings stay as they are (they already hold JSON); other objects become their JSON text, null
 * and objects that cannot be written become "".
 */
public class DataRetrieveUtilsImp implements IDataRetrieveUtils {

    private static final String TAG = "DataRetrieveUtilsImp";

    @Override
    public String objectToString(Object object) {
        if (object == null) {
            return "";
        }
        if (object instanceof String) {
            return (String) object;
        }
        try {
            return ObjectMapperHelper.getObjectMapper().writeValueAsString(object);
        } catch (JsonProcessingException e) {
            Logger.w(TAG, "objectToString: " + e.getMessage());
            return "";
        }
    }
}
