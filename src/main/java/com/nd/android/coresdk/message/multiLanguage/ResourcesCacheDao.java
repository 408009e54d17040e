/*
 * Two-level lookup of translated strings and templates for one current language, with concurrent
 * in-memory maps in front of MultiLanguageDbOperator. Construction and reset preload every
 * template of the language, while resources are loaded lazily per id. getLanguageResources answers
 * from memory first, then queries the database only for the misses and caches non-empty hits. The
 * save methods update memory for entries in the current language and then write the whole batch to
 * the database. Changing the language through reset empties both caches before reloading.
 */
package com.nd.android.coresdk.message.multiLanguage;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ResourcesCacheDao implements IResourceCacheDao {
    
    /**
     * Resource id to text for currentLanguage only; getFromCache treats an empty value as a miss.
     */
    protected Map<String, String> mCachedRes = new ConcurrentHashMap<String, String>();
    protected ConcurrentHashMap<String, String> mCachedTemplate = new ConcurrentHashMap<String, String>();
    private String currentLanguage;
    
    public ResourcesCacheDao(String language) {
        this.currentLanguage = language;
        // The constructor reads the database synchronously to fill the template cache.
        this.init(language);
    }
    
    protected void init(String language) {
        List<LanguageTemplate> list = MultiLanguageDbOperator.getAllLanguageTemplate(language);
        for (LanguageTemplate template : list) {
            mCachedTemplate.put(template.getTemplateId(), template.getTemplate());
        }
    }
    
    @Override
    public Map<String, String> getLanguageResources(String[] resIds) {
        // Every non-empty requested id ends up as a key, with value null when neither cache nor
        // database has text for it.
        Map<String, String> resMap = new HashMap<String, String>();
        if (resIds == null || resIds.length == 0) {
            return resMap;
        }

        String[] needGetIds = getFromCache(resIds, resMap);
        getFromDb(resMap, needGetIds);
        return resMap;
    }

    /**
     * 从缓存中获取
     * @param resIds
     * @param resMap
     * @return
     */
    protected String[] getFromCache(String[] resIds, Map<String, String> resMap) {

        // Empty ids are skipped. If all ids are empty, the empty array returned here stands.
        String[] getIds = new String[0];
        if (resIds == null || resMap == null || resIds.length == 0) {
            return getIds;
        }

        List<String> list = new ArrayList<String>();
        for (String resId : resIds) {
            if (TextUtils.isEmpty(resId)) {
                continue;
            }

            String src = mCachedRes.get(resId);
            if (TextUtils.isEmpty(src)) {
                // A null placeholder keeps the id in the result even if the database also has
                // nothing for it.
                resMap.put(String.valueOf(resId), null);
                list.add(resId);
            } else {
                resMap.put(String.valueOf(resId), src);
            }

            getIds = new String[list.size()];
            // Returns the misses in request order: ids ["a","b"] with cache a="Hi" give resMap
            // {a:"Hi", b:null} and return ["b"].
            list.toArray(getIds);
        }
        return getIds;
    }

    protected void getFromDb(Map<String, String> resMap, String[] needGetIds) {

        if (resMap == null || needGetIds == null || needGetIds.length <= 0) {
            return;
        }

        List<LanguageResourceInfo> list = MultiLanguageDbOperator.getLanguageResourceInfo(currentLanguage, needGetIds);
        for (LanguageResourceInfo info : list) {
            String src = info.getSrc();
            // Empty text is reported as null and not cached, so later lookups query the database
            // again.
            if (TextUtils.isEmpty(src)) {
                resMap.put(info.getResId(), null);
            } else {
                resMap.put(info.getResId(), info.getSrc());
                mCachedRes.put(info.getResId(), info.getSrc());
            }
        }
    }
    
    
    @Override
    public int saveLanguageResources(List<LanguageResourceInfo> list) {
        if (list == null || list.size() == 0) {
            return 0;
        }
        
        ArrayList<LanguageResourceInfo> query = new ArrayList<LanguageResourceInfo>();
        for (LanguageResourceInfo languageResourceInfo : list) {
            // Drops entries without a key and duplicates by key, keeping the first occurrence of
            // each language and resource pair.
            if (!TextUtils.isEmpty(languageResourceInfo.getId()) && !query.contains(languageResourceInfo)) {
                query.add(languageResourceInfo);
            }
        }
        
        if (query.size() == 0) {
            return 0;
        }
        
        for (LanguageResourceInfo info : query) {
            // Only entries in the current language touch the cache; others go to the database
            // only.
            if (currentLanguage.equals(info.getLanguage())) {
                // A null text evicts the entry, so the next lookup falls through to the database.
                if (info.getSrc() == null) {
                    mCachedRes.remove(info.getResId());
                } else {
                    mCachedRes.put(info.getResId(), info.getSrc());
                }
            }
        }
        
        return MultiLanguageDbOperator.saveOrUpdate(query);
    }

    @Override
    public String getCurrentLanguage() {
        return currentLanguage;
    }

    @Override
    public void reset(String language) {
        if (TextUtils.isEmpty(language)) {
            return;
        }

        // Same language keeps both caches unchanged.
        if(language.equals(currentLanguage)){
            return;
        }
        
        // The language must change before init, and both maps must be cleared first, so no entry
        // of the old language survives the reload.
        this.currentLanguage = language;
        mCachedRes.clear();
        mCachedTemplate.clear();
        init(language);
    }

    @Override
    public String getLanguageTemplate(String templateId) {
        if(TextUtils.isEmpty(templateId)) {
            return null;
        }
        
        String template = mCachedTemplate.get(templateId);
        // On a miss, the template is read from the database and cached when found. Otherwise the
        // cached value, null or empty, is returned.
        if (TextUtils.isEmpty(template)) {
            LanguageTemplate info = MultiLanguageDbOperator.getLanguageTemplate(templateId, currentLanguage);
            if (info != null) {
                mCachedTemplate.put(info.getTemplateId(), info.getTemplate());
                return info.getTemplate();
            }
        }
        
        return template;
    }
    
    @Override
    public boolean saveLanguageTemplate(List<LanguageTemplate> list) {
        if (list == null || list.isEmpty()) {
            return false;
        }
        
        // The cache gets only current-language templates, but the whole list is saved, and the
        // result is the database outcome.
        for (LanguageTemplate template : list) {
            if (currentLanguage.equals(template.getLanguage())) {
                mCachedTemplate.put(template.getTemplateId(), template.getTemplate());
            }
        }
        return MultiLanguageDbOperator.saveOrUpdateTemplate(list);
    }

}
