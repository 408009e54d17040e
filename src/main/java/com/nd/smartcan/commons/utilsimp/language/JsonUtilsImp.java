/*
 * Converts between JSON text, maps, lists, org.json objects and POJOs through one lazily created
 * ObjectMapper per instance. init builds it under a lock on the class, starting from
 * ObjectMapperHelper.buildObjectMapper and then overriding: unknown properties are ignored, beans
 * without properties serialize as {}, and dates use the yyyy-MM-dd pattern. The typed list and map
 * readers first parse into generic maps, then convert each element with map2pojo.
 */
package com.nd.smartcan.commons.utilsimp.language;

import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.nd.smartcan.commons.utilsimp.jackson.ObjectMapperHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtilsImp implements IJsonUtils{
	// 懒加载方式 volatile禁止指令重排序 + 双重检查锁定
     private volatile ObjectMapper objectMapper;
     /**
      * 获取懒加载的ObjectMapper对象
      */
     private ObjectMapper getObjectMapper() {
         init();
         return objectMapper;
     }
     private void init() {
         if (objectMapper == null) {
             synchronized (JsonUtilsImp.class) {
                 if (objectMapper == null) {
                     objectMapper = new ObjectMapper();
                     
                     // The day-only SimpleDateFormat set below replaces the date format installed
                     // by this call, so dates are written without a time part.
                     ObjectMapperHelper.buildObjectMapper(objectMapper);
                     // 禁止遇到未知属性抛出异常
                     objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
                     // 序列化空对象时不抛出异常
                     objectMapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
                     objectMapper.setDateFormat(new SimpleDateFormat("yyyy-MM-dd"));
                 }
             }
         }
     }
     @Override
     public String obj2json(Object obj) throws IOException {
         return getObjectMapper().writeValueAsString(obj);
     }
     @Override
     public List<?> json2list(String json) throws IOException {
         return getObjectMapper().readValue(json,
                 new TypeReference<List<?>>() {
                 });
     }
     @Override
     public <T> T json2pojo(String json, Class<T> clazz) throws IOException {
         return getObjectMapper().readValue(json, clazz);

     }
     @Override
     public <T> Map<String, Object> json2map(String json) throws IOException {
    	 // Returns a raw Map built by Jackson's default typing; the type parameter T plays no
    	 // part.
    	 return getObjectMapper().readValue(json, Map.class);
     }
	@Override
	public <T> Map<String, T> json2map(String json, Class<T> clazz) throws IOException {
		// T is erased, so values come back as Jackson's generic types, and each must be a JSON
		// object or null to pass the Map cast. Example: {"a":{"id":1}} with a class that has an id
		// gives {"a": that object with id 1}, while {"a":5} throws ClassCastException.
		Map<String, T> map = getObjectMapper().readValue(json,
                new TypeReference<Map<String, T>>() {
                });
        
        Map<String, T> result = new HashMap<>();
        for (Map.Entry<String, T> entry : map.entrySet()) {
        	result.put(entry.getKey(), map2pojo((Map) entry.getValue(), clazz));
        }
        return result;
	}
	
	@Override
	public <T> String map2jsonStr(Map<String, T> map) throws IOException {
		return getObjectMapper().writeValueAsString(map);
	}	
    
	@Override
	public <T> JSONObject map2jsonObj(Map<String, T> map) throws JSONException {
		String jsonString = null;
		try {
			jsonString = getObjectMapper().writeValueAsString(map);
			
		}
		catch (JsonProcessingException jpe) {
			// Jackson's processing error is rethrown as JSONException, so callers handle only the
			// org.json type. A null map serializes to "null", which JSONObject also rejects with
			// JSONException.
			String tag = JsonUtilsImp.class.getSimpleName();
			Log.e(tag, jpe.getMessage());
			throw new JSONException(jpe.getMessage());
		}
		
		return new JSONObject(jsonString);
	}	
	
	@Override
	public <T> List<T> json2list(String json, Class<T> clazz)
            throws Exception {
        List<T> list = getObjectMapper().readValue(json,
                new TypeReference<List<T>>() {
        });
        
        List<T> result = new ArrayList<>();
        
        // The same rule as the typed map reader applies: each element must be a JSON object or
        // null.
        for (Object map : list) {
        	result.add(map2pojo((Map) map, clazz));
        }
        
        return result;        
    }

	@Override
	public <T> String list2jsonStr(List<T> list) throws IOException {
		return getObjectMapper().writeValueAsString(list);
	}
	
    @Override
    @SuppressWarnings("rawtypes")
	public <T> T map2pojo(Map map, Class<T> clazz) {     
        // convertValue maps keys onto properties; unknown keys are dropped because of the init
        // settings.
        return getObjectMapper().convertValue(map, clazz);
    }

}
