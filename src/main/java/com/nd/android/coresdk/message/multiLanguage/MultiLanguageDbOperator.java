/*
 * Static SQLite access for language resources and templates, used by ResourcesCacheDao beneath its
 * memory cache. Every method first obtains the default DbUtils from IMDbUtils.createDefaultIM()
 * and gives up if none is returned. DbException is caught and logged through ErrorUtils, never
 * rethrown, so callers always get a neutral result instead: 0, false, null or an empty list. Reads
 * filter on the language column, which matches the index declared by both entity classes.
 */
package com.nd.android.coresdk.message.multiLanguage;

import android.text.TextUtils;

import com.nd.android.coresdk.common.orm.IMDbUtils;
import com.nd.android.coresdk.common.orm.frame.DbUtils;
import com.nd.android.coresdk.common.orm.frame.exception.DbException;
import com.nd.android.coresdk.common.orm.frame.sqlite.Selector;
import com.nd.android.coresdk.common.orm.frame.sqlite.WhereBuilder;
import com.nd.android.coresdk.common.tools.ErrorUtils;

import java.util.ArrayList;
import java.util.List;

public class MultiLanguageDbOperator {

    /**
     * 保存
     * @param list
     * @return
     */
    public static int saveOrUpdate(List<LanguageResourceInfo> list) {
        // A null or empty list is reported as zero rows saved without touching the database.
        if (list == null || list.size() == 0) {
            return 0;
        }

        DbUtils db = IMDbUtils.createDefaultIM();
        if (db == null) {
            return 0;
        }
        
        int result = 0;
        try {
            // The result is the success count reported by saveAllAndReturnSuccess, and stays 0 if
            // it throws.
            result = db.saveAllAndReturnSuccess(list, LanguageResourceInfo.TABLE_NAME);
        } catch (DbException e) {
            ErrorUtils.logger("MultiLanguageDb:save", e);
        }
        return result;
    }

    public static List<LanguageResourceInfo> getLanguageResourceInfo(String language, String[] resIds) {
        List<LanguageResourceInfo> list = new ArrayList<LanguageResourceInfo>();
        // Never returns null: invalid input gives a fresh empty list.
        if (TextUtils.isEmpty(language) || resIds == null || resIds.length == 0) {
            return list;
        }
        
        DbUtils db = IMDbUtils.createDefaultIM();
        if (db == null) {
            return list;
        }
        
        try {
            // Selects rows whose language matches and whose resId is among the requested ids; ids
            // with no row are simply absent from the result.
            Selector selector = Selector.from(LanguageResourceInfo.class).where(LanguageResourceInfo.COLUMN_LANGUAGE, "=", language).and(LanguageResourceInfo.COLUMN_RES_ID, "in", resIds);

            list = db.findAll(selector, LanguageResourceInfo.TABLE_NAME);
            // Normalises a null query result so callers can iterate without checking.
            if (list == null) {
                list = new ArrayList<LanguageResourceInfo>();
            }
        } catch (DbException e) {
            ErrorUtils.logger("MultiLanguageDb:get", e);
        }
        
        return list;
    }

    public static List<LanguageTemplate> getAllLanguageTemplate(String language) {
        List<LanguageTemplate> list = new ArrayList<LanguageTemplate>();
        if (TextUtils.isEmpty(language)) {
            return list;
        }
        
        DbUtils db = IMDbUtils.createDefaultIM();
        if (db == null) {
            return list;
        }
        
        try {
            // Loads every template of one language, used to preload the template cache.
            WhereBuilder whereBuilder = WhereBuilder.b(LanguageTemplate.COLUMN_LANGUAGE, "=", language);
            Selector selector = Selector.from(LanguageTemplate.class).where(whereBuilder);

            list = db.findAll(selector, LanguageTemplate.TABLE_NAME);
            if (list == null) {
                list = new ArrayList<LanguageTemplate>();
            }
        } catch (DbException e) {
            ErrorUtils.logger("MultiLanguageDb:getAll", e);
        }
        
        return list;
    }
    
    public static boolean saveOrUpdateTemplate(List<LanguageTemplate> list) {
        
        // Unlike saveOrUpdate, an empty list is not rejected and still goes to saveOrUpdateAll.
        if (list == null) {
            return false;
        }
        
        DbUtils db = IMDbUtils.createDefaultIM();
        if (db == null) {
            return false;
        }
        
        try {
            db.saveOrUpdateAll(list, LanguageTemplate.TABLE_NAME);
            // True means only that no DbException was thrown.
            return true;
        } catch (DbException e) {
            ErrorUtils.logger("MultiLanguageDb:saveTemp", e);
        }
        
        return false;
    }
    
    /**
     * 获取国际化模板内容
     * @param templateId
     * @param language
     * @return
     */
    public static LanguageTemplate getLanguageTemplate(String templateId, String language) {
        if (TextUtils.isEmpty(templateId) || TextUtils.isEmpty(language)) {
            return null;
        }
        
        DbUtils db = IMDbUtils.createDefaultIM();
        if (db == null) {
            return null;
        }
        
        try {
            // Template id plus language identify at most one row, because together they make up
            // the primary key "templateId_language".
            WhereBuilder whereBuilder = WhereBuilder.b(LanguageTemplate.COLUMN_TEMPLATE_ID, "=", templateId).and(LanguageTemplate.COLUMN_LANGUAGE, "=", language);
            Selector selector = Selector.from(LanguageTemplate.class).where(whereBuilder);
            return db.findFirst(selector, LanguageTemplate.TABLE_NAME);
            
        } catch (DbException e) {
            ErrorUtils.logger("MultiLanguageDb:getTemp", e);
        }
        
        return null;
    }
}
