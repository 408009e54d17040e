/*
 * Helpers for the smartcan REST layer. They fill "${key}" placeholders in URI templates, turn JSON
 * strings into typed objects through the helper's Jackson ObjectMapper, and wrap conversion
 * failures as ResourceException with an unprocessable-entity status. objectToByte turns an object
 * into bytes with Java serialization.
 */
package com.edmodo.edmodostudy.ndim.util;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.smartcan.commons.util.helper.ObjectMapperHelper;
import com.nd.smartcan.core.restful.DataItemImp;
import com.nd.smartcan.core.restful.IDataItem;
import com.nd.smartcan.core.restful.LogHandler;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.core.restful.Status;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class HttpFormatUtl {
    private static final String TAG = "HttpFormatUtl";

    public static String getURIBindMap(String source, Map<String, Object> urlBindMap) {
        if (urlBindMap != null && !urlBindMap.isEmpty()) {
            Iterator<String> keyIterator = urlBindMap.keySet().iterator();

            while(keyIterator.hasNext()) {
                String key = keyIterator.next();
                // Each key replaces every occurrence of its own placeholder: "/users/${uid}" with
                // uid=42 becomes "/users/42". Placeholders whose key is not in the map stay in the
                // string.
                source = source.replace("${" + key + "}", getMapValues(urlBindMap, key));
            }

            return source;
        } else {
            return source;
        }
    }

    public static String getMapValues(Map<String, Object> map, String key) {
        // A missing key and a null value both give "", so the placeholder is removed rather than
        // filled with "null".
        return map.get(key) == null ? "" : Objects.requireNonNull(map.get(key)).toString();
    }


    public static <T> T stringToObj(String jsonStr, Class<T> type) throws ResourceException {
        // A null or empty string, or a null type, gives null without an exception; a string of
        // only whitespace passes this check, and toObject then throws.
        return !TextUtils.isEmpty(jsonStr) && type != null ? (T) toObject(jsonStr, type) : null;
    }


    private static <T> T toObject(String jsonStr, Class<T> clazz) throws ResourceException {
        T objItem = null;
        if (jsonStr != null && jsonStr.trim().length() != 0) {
            ObjectMapper objectMapper = ObjectMapperHelper.getObjectMapper();
            // Unknown JSON fields are ignored rather than failing, so server responses with extra
            // properties still map onto the class.
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

            try {
                // IDataItem is an interface, so it is built from an org.json JSONObject instead of
                // by Jackson.
                if (clazz.equals(IDataItem.class)) {
                    objItem = (T) new DataItemImp(new JSONObject(jsonStr));
                } else {
                    objItem = objectMapper.readValue(jsonStr, clazz);
                }

                return objItem;
            } catch (Exception e) {
                LogHandler.w("HttpFormatUtl", "<T> T toObject(String jsonStr, Class<T> clazz) Exception " + e.getMessage());
                // Parse failures are logged and rethrown with the raw JSON attached, and the
                // original exception is kept as the cause.
                throw createJsonConvertException(jsonStr, e);
            }
        } else {
            throw createJsonConvertException(null, new IllegalArgumentException("json string is empty"));
        }

    }

    public static ResourceException createJsonConvertException(String jsonContent, Throwable throwable) {
        // Always uses the unprocessable-entity status; the description is extended with the
        // response body only when that body is non-empty.
        Status status = new Status(Status.CLIENT_ERROR_UNPROCESSABLE_ENTITY.getCode());
        if (jsonContent != null && jsonContent.length() > 0) {
            status.setDescription(Status.CLIENT_ERROR_UNPROCESSABLE_ENTITY.getDescription() + "  response content: " + jsonContent);
        }

        ResourceException resourceException = new ResourceException(status);
        if (throwable != null) {
            resourceException.initCause(throwable);
        }

        return resourceException;
    }


    /**
     * Returns null for a null object or when serialization throws an IOException, which includes
     * NotSerializableException for classes that are not Serializable.
     */
    public static byte[] objectToByte(Object object) {
        if (object == null) {
            return null;
        } else {
            ByteArrayOutputStream arrayOutputStream = null;
            ObjectOutputStream out = null;

            Object result;
            try {
                arrayOutputStream = new ByteArrayOutputStream();
                out = new ObjectOutputStream(arrayOutputStream);
                out.writeObject(object);
                byte[] array = arrayOutputStream.toByteArray();
                return array;
            } catch (IOException e) {
                e.printStackTrace();
                result = null;
            } finally {

                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }

            return (byte[])result;
        }
    }
}
