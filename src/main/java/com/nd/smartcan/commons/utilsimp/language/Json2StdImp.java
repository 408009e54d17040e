/*
 * Parses JSON text into a Jackson tree kept in one field, using Json2Std's ObjectMapper, and
 * converts that tree to a List or Map on request. setJsonString must be called before the checks
 * and getters, and each call replaces the previous tree. After a parse IOException the tree is
 * null: both checks return false and both getters return null.
 */
package com.nd.smartcan.commons.utilsimp.language;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.smartcan.commons.util.language.Json2Std;
import com.nd.smartcan.commons.util.logger.Logger;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * 基于 Jackson 的 json 解析实现
 */
public class Json2StdImp implements IJson2Std {
    private static final String TAG = "Json2StdImp";
    private JsonNode mNode;

    @Override
    public void setJsonString(String jsonString) {
        try {
            mNode = Json2Std.getObectMapper().readTree(jsonString);
        } catch (IOException e) {
            // Only the exception message is logged; the caller sees the failure through the checks
            // and getters.
            Logger.w(TAG, "setJsonString: " + e.getMessage());
            // Resetting the tree stops a failed parse from leaving the previous document's result
            // readable.
            mNode = null;
        }
    }

    @Override
    public boolean isMap() {
        return mNode != null && mNode.isObject();
    }

    @Override
    public boolean isValidJson() {
        // A missing node, which Jackson uses for "no value", counts as invalid as well as a null
        // tree.
        return mNode != null && !mNode.isMissingNode();
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Object> getResultArray() {
        // An object or scalar top level gives null here rather than an empty list.
        if (mNode == null || !mNode.isArray()) {
            return null;
        }
        // convertValue builds plain Java values: nested objects become Maps, arrays become Lists,
        // and scalars become their boxed types.
        return mapper().convertValue(mNode, List.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Map<String, Object> getResultMap() {
        // Reuses isMap, so both a failed parse and a non-object top level give null.
        if (!isMap()) {
            return null;
        }
        return mapper().convertValue(mNode, Map.class);
    }

    private static ObjectMapper mapper() {
        return Json2Std.getObectMapper();
    }
}
