/*
 * Declares conversions between JSON strings, org.json JSONObject, Maps, Lists and plain objects.
 * Most methods declare IOException for parse or write failures. map2jsonObj declares
 * JSONException, the typed json2list declares Exception, and map2pojo declares no checked
 * exception.
 */
package com.nd.smartcan.commons.utilsimp.language;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * JsonUtils 的实现接口
 */
public interface IJsonUtils {
    /**
     * Serialises any object to a JSON string.
     */
    String obj2json(Object obj) throws IOException;

    List<?> json2list(String json) throws IOException;

    <T> T json2pojo(String json, Class<T> clazz) throws IOException;

    <T> Map<String, Object> json2map(String json) throws IOException;

    <T> Map<String, T> json2map(String json, Class<T> clazz) throws IOException;

    <T> String map2jsonStr(Map<String, T> map) throws IOException;

    <T> JSONObject map2jsonObj(Map<String, T> map) throws JSONException;

    <T> List<T> json2list(String json, Class<T> clazz) throws Exception;

    <T> String list2jsonStr(List<T> list) throws IOException;

    <T> T map2pojo(Map map, Class<T> clazz);
}
