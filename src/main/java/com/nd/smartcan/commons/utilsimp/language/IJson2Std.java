/*
 * Declares a JSON parser: setJsonString supplies the text, then isMap, isValidJson and the two
 * result getters read the parsed outcome.
 */
package com.nd.smartcan.commons.utilsimp.language;

import java.util.List;
import java.util.Map;

/**
 * Json2Std 的解析实现接口
 */
public interface IJson2Std {
    void setJsonString(String jsonString);

    boolean isMap();

    boolean isValidJson();

    List<Object> getResultArray();

    Map<String, Object> getResultMap();
}
