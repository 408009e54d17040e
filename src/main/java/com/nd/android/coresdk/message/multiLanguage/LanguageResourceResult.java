/*
 * Response body of the resource download, mapped by Jackson from an "items" array of string maps,
 * with unknown properties ignored. parsStringList must be called before getInfoList or
 * getInfoMaps, because until then both return null. It flattens every map into one, then turns
 * each pair into a LanguageResourceInfo tagged with the given language.
 */
package com.nd.android.coresdk.message.multiLanguage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 国际化资源获取结果
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LanguageResourceResult {

    @JsonProperty("items")
    private List<Map<String, String>> items;

    private Map<String, String> infoMaps;
    
    private List<LanguageResourceInfo> infoList;

    /**
     * Rebuilds both collections on every call, so a null or empty items list yields empty
     * collections rather than null.
     */
    public void parsStringList(String language) {
        infoList = new ArrayList<LanguageResourceInfo>();
        infoMaps = new HashMap<String, String>();
        if (items != null && items.size() > 0) {
            for (Map<String, String> map : items) {
                if (map == null || map.isEmpty()) {
                    continue;
                }
                
                // Duplicate keys across maps collapse: for example [{"a":"x"},{"a":"y"}] leaves
                // a=y and produces a single info.
                infoMaps.putAll(map);
            }
            
            for (Map.Entry<String, String> entry : infoMaps.entrySet()) {
                String resId = entry.getKey();
                // If language is empty, each info gets a null id, and
                // ResourcesCacheDao.saveLanguageResources discards such entries.
                LanguageResourceInfo info = new LanguageResourceInfo(language, resId, entry.getValue());
                infoList.add(info);
            }
        }
    }
    
    public List<LanguageResourceInfo> getInfoList() {
        return infoList;
    }
    
    public Map<String, String> getInfoMaps() {
        return infoMaps;
    }


    @JsonProperty("items")
    public void setItems(List<Map<String, String>> items) {
        this.items = items;
    }


    public List<Map<String, String>> getItems() {
        return items;
    }
}
