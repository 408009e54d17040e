/*
 * Carries the outcome of one data request: its source, status code, success flag, message, header
 * map, parsed JSON, and optional cached list and global data with an expiry flag, all set once
 * through the nested Builder. The readers split the parsed JSON into a list part and a global
 * part. The list part is the first List-valued entry of a map, or the whole top-level array. The
 * global part is every entry that is not a List. Both can optionally be deep-copied through
 * Tools.deepCopy. getWantDeletes and getResponseTick read the "delete_items" and "update_time"
 * keys of the same map.
 */
package com.nd.smartcan.frame.smtDao;

import android.util.Log;

import com.nd.smartcan.commons.util.helper.Tools;
import com.nd.smartcan.commons.util.language.Json2Std;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.logger.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class  DaoResponse {

    private final String source;
    private final Json2Std json;
    private final int code;
    private final boolean isSuccess;
    private final String otherMessage;
    private final boolean isCacheExpire;
    private final HashMap<String, String> header;

    /**
     * The cache fields are independent of json; they are filled only through the Builder and are
     * read only by getCacheListResult, getCacheGlobal and isCacheExpire.
     */
    private final List<Map<String, Object>> cacheListData;
    private final Map<String, Object> cacheGlobalData;

    /**
     * Each field takes the builder's reference as is, so later changes made to the header, list or
     * map objects passed to the builder show through this response.
     */
    DaoResponse (Builder builder) {
        this.source = builder.source;
        this.json = builder.json;
        this.code = builder.code;
        this.isSuccess = builder.isSuccess;
        this.otherMessage = builder.otherMessage;
        this.isCacheExpire = builder.isCacheExpire;
        this.cacheListData = builder.cacheListData;
        this.cacheGlobalData = builder.cacheGlobalData;
        this.header = builder.header;
    }

    public String source() {
        return this.source;
    }

    public int code() {
        return this.code;
    }

    public boolean isSuccess() {
        return this.isSuccess;
    }

    public String otherMessage() {
        return this.otherMessage;
    }

    public HashMap<String, String> header(){ return this.header;}

    /**
     * The returned builder copies every field except cacheListData, cacheGlobalData and
     * isCacheExpire, so newBuilder().build() drops cached data and resets expiry to false unless
     * they are set again.
     */
    public Builder newBuilder() {
        return new Builder(this);
    }

    /**
     * Returns the stored list itself, or null, with no copy; changes by the caller alter this
     * response.
     */
    public List<Map<String, Object>> getCacheListResult() {
        return this.cacheListData;
    }

    /**
     * Defaults to a deep copy, unlike getListResult() and getGlobal(), which default to shallow
     * results.
     */
    public Map<String, Object> getCacheGlobal() {
        return getCacheGlobal(true);
    }

    /**
     * Returns null when no cached global map is set or it is empty. A deep copy is wrapped in a
     * one-element list because Tools.deepCopy takes a list, and any copy failure gives null.
     * Without a deep copy the stored map is returned as is, "_last_seq" included.
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> getCacheGlobal(boolean isDeepCopy) {
        if(cacheGlobalData != null && cacheGlobalData.size() != 0) {
            if(isDeepCopy) {
                Map<String, Object> result = new HashMap<String, Object>();
                result.putAll(cacheGlobalData);
                // Removal happens on the first-level copy, so the stored cacheGlobalData keeps its
                // "_last_seq" entry.
                result.remove("_last_seq");
                List<Map<String, Object>> temp = new ArrayList<Map<String, Object>>();
                temp.add(result);
                try {
                    List<Map<String, Object>> deep = Tools.deepCopy(temp);
                    if(deep != null && deep.size() == 1) {
                        return deep.get(0);
                    }
                } catch (IOException e) {
                    Logger.w(getClass().getSimpleName(), "catch IOException : " + e.getMessage());
                } catch (ClassNotFoundException e) {
                    Logger.w(getClass().getSimpleName(), "catch ClassNotFoundException : " + e.getMessage());
                }
                return null;
            }
            return cacheGlobalData;
        }
        return null;
    }

    public boolean isCacheExpire() {
        return isCacheExpire;
    }

    public List<Map<String, Object>> getListResult() {
        return getListResult(false);
    }

    /**
     * For a map, the first List-valued entry met in the map's iteration order supplies the rows,
     * and the map itself becomes the single row if no entry is a List. For an array, its elements
     * are the rows. For example, {"items":[{"a":1}],"total":2} yields [{"a":1}], while
     * [{"a":1},3,null] yields [{"a":1}] with two warnings.
     */
    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> getListResult(boolean isDeepCopy) {
        List<Object> listObject = new ArrayList<Object>();
        // The do/while(false) lets each failed check break straight to the filtering step with
        // listObject still empty.
        do {
            if (json == null || json.isValidJson() == false) {
                break;
            }

            if (json.isMap() == true) {
                Map<String, Object> map = json.getResultMap();
                if (map != null && map.size() > 0) {
                    Set<String> keySet = map.keySet();
                    boolean sucess = false;
                    
                    for (String key : keySet) {
                        Object value = map.get(key);
                        if (value instanceof List == true) {
                            listObject.addAll((List)value);
                            sucess = true;
                            Log.d("DaoResponse", "getListResult, add Key =" + key);
                            break;
                        }
                    }
                    
                    if (sucess == false) {
                        listObject.add(map);
                    }
                }
            } else {
                listObject.addAll(json.getResultArray());
            }
        } while (false);

        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        // Null comes back only when nothing was gathered, for instance invalid JSON or an empty
        // list entry. If elements were gathered but all were filtered out, an empty list is
        // returned.
        if(listObject.size() > 0) {
            for(Object obj : listObject) {
                if (obj == null){
                    Logger.w("DaoResponse","element is null");
                    continue;
                }
                if(!(obj instanceof Map<?, ?>)) {
                    Logger.w("DaoResponse", "list 里面存储的不是 Map<String, Object> 类型 " + obj.toString());
                    continue;
                }
                result.add((Map<String, Object>)obj);
            }
            // Copies the filtered rows, so the caller can modify them without touching maps held
            // by json; any copy failure returns null instead of the shallow result.
            if(isDeepCopy) {
                try {
                    return Tools.deepCopy(result);
                } catch (IOException e) {
                    Logger.w(getClass().getSimpleName(), "catch IOException : " + e.getMessage());
                    return null;
                } catch (ClassNotFoundException e) {
                    Logger.w(getClass().getSimpleName(), "catch ClassNotFoundException : " + e.getMessage());
                    return null;
                }
            }
            return result;
        }

        return null;
    }

    public Map<String, Object> getGlobal() {
        return getGlobal(false);
    }

    /**
     * Collects every entry whose value is not a List. For example,
     * {"items":[...],"total":5,"info":{"k":1}} gives {"total":5,"info":{"k":1}}. Without a deep
     * copy the nested "info" map is still shared with json. A null or non-map json gives an empty
     * map, not null; only a failed deep copy returns null.
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> getGlobal(boolean isDeepCopy) {
        Map<String, Object> result = new HashMap<String, Object>();
        do {
            if (json == null || json.isMap() == false) {
                break;
            }
            
            Map<String, Object> map = json.getResultMap();
            if (map != null && map.size() > 0) {
                Set<String> keySet = map.keySet();
                for (String key : keySet) {
                    Object value = map.get(key);
                    if (value instanceof List == false) {
                        result.put(key, value);
                        Log.d("DaoResponse", "getGlobal, add Key =" + key);
                    }
                }
            }
        } while (false);

        if(isDeepCopy) {
            // Tools.deepCopy works on lists, so the single map is wrapped and the one copied
            // element unwrapped.
            List<Map<String, Object>> temp = new ArrayList<Map<String, Object>>();
            temp.add(result);
            List<Map<String, Object>> deep;
            try {
                deep = Tools.deepCopy(temp);
            } catch (IOException e) {
                Logger.w(getClass().getSimpleName(), "catch IOException : " + e.getMessage());
                deep = null;
            } catch (ClassNotFoundException e) {
                Logger.w(getClass().getSimpleName(), "catch ClassNotFoundException : " + e.getMessage());
                deep = null;
            }
            if(deep != null && deep.size() == 1) {
                return deep.get(0);
            }
            result = null;
        }
        
        return result;
    }
    
    /**
     * Returns the "delete_items" value in string form, whatever its type; it is null when json is
     * absent, not a map, or lacks the key.
     */
    public String getWantDeletes() {
        do {
            if (json == null || json.isMap() == false) {
                break;
            }
            
            Map<String, Object> map = json.getResultMap();
            if (map == null) {
                break;
            }
            
            Object obj = map.get("delete_items");
            if (obj != null) {
                return obj.toString();
            }
        } while (false);
        
        return null;
    }
    
    /**
     * Parses "update_time" through its string form with 0L passed as the fallback argument; a
     * missing key, null json or non-map json also give 0.
     */
    public long getResponseTick() {
        do {
            if (json == null || json.isMap() == false) {
                break;
            }
            
            Map<String, Object> map = json.getResultMap();
            if (map == null) {
                break;
            }
            
            Object obj = map.get("update_time");
            if (obj != null) {
                return StringUtils.parseStringToLong(obj.toString(), 0L);
            }
        } while (false);
        
        return 0l;
    }
    
    /**
     * The fields are package-private so the DaoResponse constructor can read them directly. code
     * stays 0 and isSuccess false unless set.
     */
    public static class Builder {

        String source;
        Json2Std json;
        int code;
        boolean isSuccess;
        String otherMessage;
        boolean isCacheExpire = false;
        HashMap<String, String> header;

        List<Map<String, Object>> cacheListData;
        Map<String, Object> cacheGlobalData;

        public Builder() {

        }

        /**
         * Copies only the non-cache fields; cacheListData, cacheGlobalData and isCacheExpire keep
         * their defaults of null, null and false.
         */
        public Builder(DaoResponse daoResponse) {
            this.source = daoResponse.source;
            this.json = daoResponse.json;
            this.isSuccess = daoResponse.isSuccess;
            this.otherMessage = daoResponse.otherMessage;
            this.code = daoResponse.code;
            this.header = daoResponse.header;
        }

        public Builder isCacheExpire(boolean isCacheExpire){
            this.isCacheExpire = isCacheExpire;
            return this;
        }

        public Builder cacheListData(List<Map<String, Object>> cacheListData) {
            this.cacheListData = cacheListData;
            return this;
        }

        public Builder cacheGlobalData(Map<String, Object> cacheGlobalData){
            this.cacheGlobalData = cacheGlobalData;
            return this;
        }

        public Builder source(String source) {
            this.source = source;
            return this;
        }


        public Builder json(Json2Std json) {
            this.json = json;
            return this;
        }

        public Builder code(int code) {
            this.code = code;
            return this;
        }

        public Builder isSuccess(boolean isSuccess) {
            this.isSuccess = isSuccess;
            return this;
        }

        public Builder otherMessage(String otherMessage) {
            this.otherMessage = otherMessage;
            return this;
        }

        public Builder header (HashMap<String, String> header) {
            this.header = header;
            return this;
        }

        /**
         * May be called repeatedly; each response shares the same header, json and cache
         * references held by this builder.
         */
        public DaoResponse build() {
            return new DaoResponse(this);
        }
    }
}
