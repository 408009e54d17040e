/*
 * Persists API responses into a local SQLite cache and reads them back through an ICacheImp helper
 * that owns the database. saveDataToCache is the write entry point: it validates the cacheInfo
 * map, runs any requested deletions, then sends the items either to updateListCache (list_mode) or
 * updateDetailCache (detail_mode), and in increment mode may afterwards refresh the stored tick
 * and expiry. List caching writes three kinds of rows: one master row per request page in
 * cp_list_request_mstr, one row per item in a per-API table created or widened on demand, and one
 * link row per item in cp_list_requestd_det that records its position. Item rows are written in
 * transactions committed every 1100 items, and the compiled statements are closed in a finally
 * block. The remaining public methods forward reads, searches, expiry checks and deletions to
 * ICacheImp.
 */
package com.nd.smartcan.frame.smtDao.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;

import com.nd.smartcan.commons.util.language.JsonUtils;
import com.nd.smartcan.commons.util.language.MapHelper;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.LogHandler;
import com.nd.smartcan.frame.smtDao.DaoUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stateless apart from the ICacheImp it builds, so every call goes to the database opened for the
 * given context and database name.
 */
public final class BusinessCache {

    private static final String TAG = "BusinessCache";
    /**
     * Holds the database and the table-level helpers; every query and write in this class goes
     * through it.
     */
    private final ICacheImp cacheImp;

    /**
     * Each instance opens its own ICacheImp for dbName, so two instances with the same name share
     * only what the underlying database shares.
     */
    public BusinessCache(Context context, String dbName) {
        cacheImp = new ICacheImp(context, dbName);
    }

    /**
     * Returns false without writing when cacheInfo, request, an Integer member_id, a Long tick or
     * cache_mode is missing, and also for an unknown cache_mode. Note that member_id must be
     * exactly an Integer and tick exactly a Long: a Long member id or an Integer tick is rejected.
     */
    public boolean saveDataToCache(String tableName, List<Map<String, Object>> itemsList, Map<String, Object> jsonGlobal, Map<String, Object> cacheInfo, Map<String, String> fieldDict) {
        if (cacheInfo == null) {
            Logger.w(TAG, "saveDataToCache : info is null");
            return false;
        }
        // Read before the request check so the deletion step below can use it; null when the key
        // is absent.
        String wantDeleteKeys = cacheInfo.get("want_delete_keys") == null ? null : cacheInfo.get("want_delete_keys").toString();
        if (cacheInfo.get("request") == null) {
            Logger.w(TAG, "saveDataToCache : REQUEST is null");
            return false;
        }
        String request = cacheInfo.get("request").toString();
        Object oMemberId = cacheInfo.get("member_id");
        if (oMemberId == null || ! (oMemberId instanceof Integer)) {
            Logger.w(TAG, "saveDataToCache : MEMBER_ID is null");
            return false;
        }
        int memberId = (int) oMemberId;

        Object oEntityID = cacheInfo.get("entity_id");
        // entity_id is optional and stays 0 when absent or not an Integer, so such data is stored
        // under entity 0.
        int entityID = 0;
        if (oEntityID != null) {
            if (oEntityID instanceof Integer) {
                entityID = (int) oEntityID;
            }

        }
        Object oTick = cacheInfo.get("tick");
        if (oTick == null || !(oTick instanceof Long)) {
            Logger.w(TAG, "saveDataToCache : tick is null");
            return false;
        }
        long tick = (long) oTick;

        String apiName;
        if (cacheInfo.get("name") == null) {
            apiName = "";
        } else {
            apiName = cacheInfo.get("name").toString();
        }
        String apiNs;
        if (cacheInfo.get("ns") == null) {
            apiNs = "";
        } else {
            apiNs = cacheInfo.get("ns").toString();
        }

        // Deletion runs before cache_mode is checked, so the requested keys are removed even when
        // the call then returns false for a missing cache_mode.
        if (wantDeleteKeys != null && !DaoUtils.isBusinessEmpty(wantDeleteKeys)) {
            deleteListCache(wantDeleteKeys, request, tableName, entityID, apiName, apiNs);
        }

        Object oCacheMode = cacheInfo.get("cache_mode");
        if (oCacheMode == null) {
            Logger.w(TAG, "saveDataToCache : cacheMode is null");
            return false;
        }
        String cacheMode = oCacheMode.toString();

        boolean bRet = false;
        // TextUtils.equals accepts null, but cacheMode is never null here because null was
        // rejected above.
        if (TextUtils.equals(cacheMode, "list_mode")) {
            // 处理列表
            bRet = updateListCache(tableName, request, itemsList, jsonGlobal, cacheInfo, entityID, memberId, fieldDict);
        } else if (TextUtils.equals(cacheMode, "detail_mode")) {
            // 处理详情
            bRet = updateDetailCache(request, itemsList, cacheInfo, entityID, memberId);
        } else {
            bRet = false;
        }

        // 处理 增量缓存部分
        boolean bIncrement = false;
        // The increment steps run whatever the list or detail write returned, so tick and expiry
        // can be updated even when bRet is false.
        if (cacheInfo.get("incrementMode") != null) {
            bIncrement = (boolean) cacheInfo.get("incrementMode");
        }
        if (bIncrement) {
            boolean bShouldUpdateTick = false;
            if (cacheInfo.get("should_update_tick") != null) {
                bShouldUpdateTick = (boolean) cacheInfo.get("should_update_tick");
            }
            // In increment mode updateListCache inserts a new master row with tick 0; this step is
            // how that row gets the real tick.
            if (bShouldUpdateTick) {
                cacheImp.doUpdateTickForListRequest(tick, request, memberId, apiName, apiNs);
            }
            boolean bShouldUpdateExpire = false;
            if (cacheInfo.get("should_update_expire") != null) {
                bShouldUpdateExpire = (boolean) cacheInfo.get("should_update_expire");
            }
            if (bShouldUpdateExpire) {
                // Here expire is passed as a relative value in an int cast, while the list and
                // detail writers turn it into an absolute time with expireTime.
                int expire = (int) cacheInfo.get("expire");
                cacheImp.updateMstrExpire(request, expire, apiName, apiNs);
            }
        }

        return bRet;
    }

    /**
     * Stores only the first item of the list as one JSON row in cp_detail_cache; an empty or null
     * list still writes a row with empty data and key "0". Any exception is logged and gives
     * false.
     */
    private boolean updateDetailCache(String request, List<Map<String, Object>> itemsList, Map<String, Object> info, int entityID, int memberId) {
        try {
            String detail = "";
            String key = "0";
            if (itemsList != null && itemsList.size() > 0) {
                Map<String, Object> firstMap = itemsList.get(0);
                detail = JsonUtils.map2jsonStr(firstMap);
                String keyField = MapHelper.getStringValueByKey(info, "keyField", "");
                // The key falls back to "0" when keyField is not configured or the first item has
                // no value for it.
                if (!TextUtils.isEmpty(keyField) && firstMap.get(keyField) != null) {
                    key = firstMap.get(keyField).toString();
                }
            }

            String apiNs;
            if (info.get("ns") == null) {
                apiNs = "";
            } else {
                apiNs = info.get("ns").toString();
            }
            String apiName;
            if (info.get("name") == null) {
                apiName = "";
            } else {
                apiName = info.get("name").toString();
            }
            long expire = 0;
            Object oExpire = info.get("expire");
            if (oExpire != null) {
                expire = StringUtils.parseStringToLong(oExpire.toString(), 0);
            }
            // Converts the relative expire in seconds into an absolute epoch-seconds deadline,
            // e.g. expire 600 at 1,000,000 s gives 1,000,600.
            expire = expireTime(expire);
            long tick = 0;
            Object oTick = info.get("tick");
            if (oTick != null) {
                tick = StringUtils.parseStringToLong(oTick.toString(), 0);
            }

            Object[] bindArgs = new Object[]{request, entityID, memberId, apiNs, apiName, key, detail, expire, tick};
            // "replace into" overwrites an existing row that collides on the table's unique
            // constraint, so repeated saves of the same detail replace rather than duplicate it.
            cacheImp.getDb().execSQL("replace into cp_detail_cache (request,entity_id,member_id,api_ns,api_name,key,data,expire,tick) values(?,?,?,?,?,?,?,?,?)", bindArgs);
            return true;
        } catch (Exception e) {
            Logger.w(getClass(), e.getMessage() + "");
            return false;
        }
    }

    /**
     * Returns false only for null request or global, or when an exception is thrown inside the
     * try; otherwise true, including for an empty item list once the master row is written.
     */
    private boolean updateListCache(String tableName, String request, List<Map<String, Object>> itemsList, Map<String, Object> global, Map<String, Object> info, int entityID, int memberId, Map<String, String> fieldDict) {
        if (request == null || global == null) {
            Logger.w(TAG, "updateListCache : param can not be null");
            return false;
        }
        Logger.i(TAG, "begin-1/15-----updateListCache ");

        long expire = 0;
        Object oExpire = info.get("expire");
        if (oExpire != null) {
            expire = StringUtils.parseStringToLong(oExpire.toString(), 0);
        }
        long tick = 0;
        Object oTick = info.get("tick");
        if (oTick != null) {
            tick = StringUtils.parseStringToLong(oTick.toString(), 0);
        }
        int page = 0;
        Object oPage = info.get("page");
        if (oPage != null) {
            page = StringUtils.parseStringToInt(oPage.toString(), 0);
        }

        // Used with page to compute each item's list_order, so a wrong page size shifts positions
        // between pages.
        int pageSize = 100;  // 默认 100.
        Object oPageSize = info.get("pageSize");
        if (oPageSize != null) {
            pageSize = StringUtils.parseStringToInt(oPageSize.toString(), 100);
        }

        String lastSeq = "";
        if (info.get("lastSeq") != null) {
            lastSeq = info.get("lastSeq").toString();
        }

        boolean incrementMode = false;
        if (info.get("incrementMode") != null) {
            incrementMode = (boolean) info.get("incrementMode");
        }

        String apiNs;
        if (info.get("ns") == null) {
            apiNs = "";
        } else {
            apiNs = info.get("ns").toString();
        }
        String apiName;
        if (info.get("name") == null) {
            apiName = "";
        } else {
            apiName = info.get("name").toString();
        }
        // Increment mode always targets the master row for page 0 with an empty lastSeq, so every
        // incremental save lands on the same master row.
        if (incrementMode) {
            lastSeq = "";
            page = 0;
        }
        Logger.i(TAG, "begin-2/15-----updateListCache  incrementMode" + incrementMode);
        String keyField = MapHelper.getStringValueByKey(info, "keyField", "");
        String sortField = MapHelper.getStringValueByKey(info, "sortField", "");
        // _last_seq records the sortField value of the last item, or "0" when that item lacks the
        // field; it is empty when there is no sortField or no items. It is stored inside global,
        // so global is changed in place for the caller.
        if (StringUtils.isEmpty(sortField) || itemsList == null || itemsList.size() == 0) {
            global.put("_last_seq", "");
        } else {
            global.put("_last_seq", MapHelper.getStringValueByKey(itemsList.get(itemsList.size() - 1), sortField, "0"));
        }
        // If JSON conversion fails, global_str stays null and a null global is written to the
        // master row.
        String global_str = null;
        try {
            global_str = JsonUtils.map2jsonStr(global);
        } catch (IOException e) {
            Logger.w(this.getClass(), "updateListCache IOException：" + e.getMessage());
        }
        Logger.i(TAG, "begin-3/15-----updateListCache  begin mSyncLock.lock()");
        Logger.i(TAG, "begin-4/15-----updateListCache  end mSyncLock.lock()");

        // Absolute deadline in epoch seconds, written to the master row below.
        long expireTime = expireTime(expire);

        boolean inTransaction = false;
        SQLiteStatement stmtInserter = null;
        SQLiteStatement detailStmt = null;
        HashMap<String, SQLiteStatement> stmtSelectMap = new HashMap<>();
        try {

            // if increment mode is false
            // and page is 0
            // clear cache
            if (!incrementMode && page == 0) {
                cacheImp.deleteCacheData(request, memberId, apiName, apiNs);
            }
            // get seq of cp_list_request_mstr
            int req = 0;
            String sql;

            // add mstr
            {
                // Looks up the master row identified by request, lastSeq, page, member, API name
                // and namespace; req is its key and links the detail rows to it.
                sql = "select req from cp_list_request_mstr where request=? and last_seq=? and page=" + page + " and _member_id=" + memberId + " and api_name=? and api_ns=?";
                Cursor cursor = cacheImp.getDb().rawQuery(sql, new String[]{request, lastSeq, apiName, apiNs});
                Logger.i(TAG, "begin-5/15-----updateListCache  cp_list_request_mstr");
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        req = cursor.getInt(cursor.getColumnIndex("req"));
                        // On a full refresh the existing master row gets the new expire, tick and
                        // global, and its old link rows are deleted so the page is rebuilt from
                        // this list. In increment mode both the master row and its links are kept.
                        if (!incrementMode) {
                            Object[] bindArgs = new Object[]{expireTime, tick, global_str, request, lastSeq, page, memberId, apiName, apiNs};
                            cacheImp.getDb().execSQL("update cp_list_request_mstr set expire=?,tick=?,global=? where request=? and last_seq=? and page=? and _member_id=? and api_name=? and api_ns=?", bindArgs);
                            sql = "delete from cp_list_requestd_det where request_seq=" + req;
                            cacheImp.getDb().execSQL(sql);
                        }
                        Logger.i(TAG, "begin-6/15-----updateListCache  !incrementMode");
                    } else {
                        // A new master row created in increment mode is stored with tick 0;
                        // saveDataToCache may set the real tick afterwards when should_update_tick
                        // is true.
                        if (incrementMode) {
                            tick = 0;
                        }
                        Object[] bindArgs = new Object[]{request, lastSeq, page, entityID, apiNs, apiName, expireTime, tick, global_str, memberId};
                        cacheImp.getDb().execSQL("insert into cp_list_request_mstr (request,last_seq,page,entity_id,api_ns,api_name,expire,tick,global,_member_id) values(?,?,?,?,?,?,?,?,?,?)", bindArgs);

                        // Re-queries with the same filters to read the req value the insert
                        // generated; if nothing is found req stays 0.
                        sql = "select req from cp_list_request_mstr where request=? and last_seq=? and page=" + page + " and _member_id=" + memberId + " and api_name=? and api_ns=?";
                        Cursor reqCursor = cacheImp.getDb().rawQuery(sql, new String[]{request, lastSeq, apiName, apiNs});
                        if (reqCursor != null) {
                            if (reqCursor.moveToFirst()) {
                                req = reqCursor.getInt(reqCursor.getColumnIndex("req"));
                            }
                            reqCursor.close();
                        }
                        Logger.i(TAG, "begin-7/15-----updateListCache  incrementMode");
                    }
                    cursor.close();
                }
            }
            Logger.i(TAG, "begin-8/15-----updateListCache  end mSyncLock.lock()");
            // With no items only the master row is changed.
            if (itemsList == null || itemsList.size() <= 0) {
                return true;
            }
            long cache_seq = 0;
            // Positions continue across pages, e.g. page 2 with pageSize 20 starts at list_order
            // 40.
            int list_order = page * pageSize;
            stmtInserter = cacheImp.getDb().compileStatement("insert or replace into cp_list_requestd_det (request_seq,cache_seq,list_order) values(?,?,?)");
            // session cache in transaction
            long itemSize = itemsList.size();
            // Merges all items so the union of their fields drives the table schema and the single
            // insert statement; for a key present in several items the last value wins, and that
            // value is the one used to guess its column type.
            Map<String, Object> loadMap_all = new HashMap<>();
            for (int i = 0; i < itemSize; i++) {
                loadMap_all.putAll(itemsList.get(i));
            }
            loadMap_all.put("_encrypt", 0);

            List<String> tableColumns = null;
            String key = "";
            for (int i = 0; i < itemSize; i++) {
                // A transaction is opened lazily and reopened after each batch commit below.
                if (!inTransaction) {
                    Log.i(TAG, "begin-9/15-----updateListCache  cacheImp.getDb().beginTransaction();");
                    cacheImp.getDb().beginTransaction();
                    inTransaction = true;
                }
                Map<String, Object> loadMap = itemsList.get(i);
                // Each item map is changed in place: _encrypt and the bookkeeping fields below are
                // added, and dealWithSecondaryData later replaces nested values.
                loadMap.put("_encrypt", 0);
                // Schema work is done once, on the first item, before any row is written, using
                // the merged map. At this point key is still "", so the merged map holds an empty
                // _key.
                if (i == 0) {
                    loadMap_all.put("_entity_id", entityID);
                    loadMap_all.put("_member_id", memberId);
                    loadMap_all.put("_key", key);
                    loadMap_all.put("_tick", tick);
                    checkTableFieldForApi(tableName, loadMap_all, fieldDict);
                    cacheImp.checkKeyFieldIndex(tableName, keyField, apiNs, apiName, entityID);
                    tableColumns = cacheImp.getTableColumns(tableName);
                    Logger.i(TAG, "begin-10-1/15-----updateListCache  检查缓存表及key字段 ");
                    // The insert statement lists every merged column, so it can store any item
                    // even if that item lacks some fields.
                    String detailSql = getCacheDaoDetailSql(loadMap_all, tableName);
                    detailStmt = cacheImp.getDb().compileStatement(detailSql);
                    Logger.i(TAG, "begin-10-2/15-----" + " detailSql detailStmt ok " + "");
                }
                SQLiteStatement stmtSelect = null;
                if (!StringUtils.isEmpty(keyField)) {
                    Object data = loadMap.get(keyField);
                    key = data.toString();

                    // Compiled once per call and cached; with a single keyField the map holds at
                    // most one statement.
                    stmtSelect = stmtSelectMap.get(keyField);
                    if (stmtSelect == null) {
                        String selectSql = String.format("select count(*) from %1$s where _entity_id=? and " + keyField + "=? and _member_id=? ", tableName);
                        stmtSelect = cacheImp.getDb().compileStatement(selectSql);
                        stmtSelectMap.put(keyField, stmtSelect);
                    }
                }
                // These bookkeeping columns tie the row to the entity, member and tick of this
                // save; _key is the keyField value, or "" when no keyField is set.
                loadMap.put("_entity_id", entityID);
                loadMap.put("_member_id", memberId);
                loadMap.put("_key", key);
                loadMap.put("_tick", tick);
                // Returns the _cache_seq of the stored item row, which is then linked to the
                // master row.
                cache_seq = updateListCacheRowOpt(detailStmt, tableName, stmtSelect, keyField, loadMap, entityID, memberId, fieldDict, tableColumns, loadMap_all);
                if (i % 1100 == 0 && i != 0) {
                    Logger.i(TAG, "begin-11/15-----updateListCache  " + 1100 + " updateListCacheRow stmt");
                }
                stmtInserter.bindLong(1, req);
                stmtInserter.bindLong(2, cache_seq);
                stmtInserter.bindLong(3, list_order);
                long ret = stmtInserter.executeInsert();
                // list_order advances only when the link insert returns a row id, so a failed
                // insert reuses the same position for the next item.
                if (ret != -1) {
                    list_order++;
                }
                // Commits after items 1100, 2200 and so on, and after the last item; for 2500
                // items the commits fall at i = 1100, 2200 and 2499. An endTransaction failure is
                // only logged, and inTransaction then stays true.
                if ((i != 0 && i % 1100 == 0) || i == itemSize - 1) {
                    Logger.i(TAG, "----------begin -11/15--------"
                            + "cacheImp.getDb().setTransactionSuccessful();" + "------i--" + i + " total " + itemSize);
                    cacheImp.getDb().setTransactionSuccessful();
                    Logger.i(TAG, "begin-12/15-----updateListCache  " + 1100 + " insert into cp_list_requestd_det stmt");
                    try {
                        cacheImp.getDb().endTransaction();
                        Logger.i(TAG, "begin-13/15-----updateListCache  cacheImp.getDb().endTransaction() i=" + i + " total " + itemSize);
                        inTransaction = false;
                    } catch (Exception e) {
                        LogHandler.w(this.getClass().getSimpleName(),
                                "getDb().endTransaction() error 不影响使用" + e.getMessage() + "");
                    }
                }
            }
        } catch (Exception e) {
            Logger.w(getClass(), "updateListCache：" + e.getMessage() + "");
            return false;
        } finally {
            // Statements are closed on every path, including the early return for an empty list
            // and the exception path.
            if (detailStmt != null) {
                detailStmt.close();
            }
            if (stmtInserter != null) {
                stmtInserter.close();
            }
            if (stmtSelectMap.size() > 0) {
                Logger.i(TAG, "begin-13-1/15-----stmtSelectMap size " + stmtSelectMap.size());
                for (String selectKey : stmtSelectMap.keySet()) {
                    if (stmtSelectMap.get(selectKey) != null) {
                        stmtSelectMap.get(selectKey).close();
                    }
                }
                stmtSelectMap.clear();
            }
            // A transaction still open here, for example after an exception in the middle of a
            // batch, is marked successful and ended, so the rows written before the failure are
            // kept.
            if (inTransaction) {
                cacheImp.getDb().setTransactionSuccessful();
                Log.i(TAG, "last  14-1/15 cacheImp.getDb().setTransactionSuccessful()");
                try {
                    cacheImp.getDb().endTransaction();
                    Logger.i(TAG, "last 14-2/15 cacheImp.getDb().endTransaction();");
                } catch (Exception e) {
                    LogHandler.w(this.getClass().getSimpleName(), "getDb().endTransaction() error 不影响使用" + e.getMessage() + "");
                }
            }
            Logger.i(TAG, "begin-15/15-----updateListCache  mSyncLock.unlock()");
        }
        // Returns true whenever request and global were present and no exception was logged
        // above.
        return true;
    }

    /**
     * Builds an insert with one column and one placeholder per map key, in the map's iteration
     * order; e.g. keys {a, b} on table T give "insert into T ( a',b') values (?,?)", where a' and
     * b' are the names toDbField returns. The same merged map is passed to insertCacheRecord for
     * binding.
     */
    private String getCacheDaoDetailSql(Map<String, Object> loadMap, String tableName) {
        if (loadMap == null || tableName == null) {
            Logger.w(TAG, "getCacheDaoDetailSql : param can not be null");
            return null;
        }

        Set<String> keys = loadMap.keySet();
        int count = 0;
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("insert into %1$s ( ", tableName));
        StringBuilder sbVal = new StringBuilder();
        sbVal.append(" values (");
        int size = keys.size();
        for (String key : keys) {
            count++;
            sb.append(CacheDbUtils.toDbField(key));
            sbVal.append("?");
            if (count != size) {
                sb.append(",");
                sbVal.append(",");
            }
        }
        sb.append(")");
        sb.append(sbVal.append(")"));
        Logger.i(getClass().getSimpleName(), sb.toString());
        return sb.toString();
    }

    /**
     * Infers column types from the merged data and fieldDict, then creates the table when it does
     * not exist, or else adds the columns that ICacheImp does not find.
     */
    private boolean checkTableFieldForApi(String tableName, Map<String, Object> loadMap, Map<String, String> fieldDict) {
        Map<String, String> iDict = CacheDbUtils.guessDict(loadMap, fieldDict);
        if (!cacheImp.existTable(tableName)) {
            return cacheImp.createCacheTable(tableName, iDict);
        }
        return cacheImp.addTableColumns(tableName, iDict);
    }


    /**
     * 删除列表缓存
     * @param wantDeleteKeys
     * @param request
     * @param tableName
     * @param entityID
     * @param apiName
     */
    public boolean deleteListCache(String wantDeleteKeys, String request, String tableName, int entityID, String apiName, String apiNs)
    {
        // Runs before the list or detail write in saveDataToCache, so items named in
        // wantDeleteKeys are removed before new data is stored.
        return cacheImp.deleteListDetailCache(wantDeleteKeys, request, tableName, entityID, apiName, apiNs);
    }

    /**
     * 列表缓存 过期时间
     * @param offset
     * @return
     */
    public static long expireTime(long offset) {
        // Converts a relative offset in seconds to an absolute epoch-seconds value, e.g. offset
        // 3600 at 1,000,000 s gives 1,003,600. Both the detail and the list writers store this
        // result as their expiry.
        return System.currentTimeMillis() / 1000 + offset;
    }

    /**
     * When a keyField is set and a row with that key already exists for the entity and member, it
     * updates that row and returns its _cache_seq; otherwise it inserts a new row and returns the
     * sequence from insertCacheRecord. The result is -1 when the existing row cannot be read back
     * or the update fails.
     */
    private long updateListCacheRowOpt(SQLiteStatement detailSql, String tableName, SQLiteStatement stmtSelect, String keyField, Map<String, Object> satz, int entityID, int memberId, Map<String, String> schema, List<String> tableColumns, Map<String, Object> loadMap_all) {
        // 处理 字典等数据
        dealWithSecondaryData(satz);
        long seq = 0;
        String key = "";
        boolean bInsert = true;
        if (stmtSelect != null && !StringUtils.isEmpty(keyField)) {
            // 以对象中唯一主键表示 key
            Object data = satz.get(keyField);
            key = data.toString();
            // 判断缓存表中是否存在该条记录
            if (cacheImp.existCacheRecord(stmtSelect, entityID, key, memberId)) {
                bInsert = false;
                // Reads the existing row's sequence so the update targets it and the link row
                // points to it.
                String sql = String.format(Locale.US, "select _cache_seq from %1$s where _entity_id=%2$d and %3$s=? and _member_id='%4$s'", tableName, entityID, keyField, memberId);
                Cursor cursor = cacheImp.getDb().rawQuery(sql, new String[]{key});
                // 查询
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        seq = cursor.getInt(0);
                        boolean bSuccess = cacheImp.updateCacheData(tableName, satz, memberId, (int) seq, keyField, schema, tableColumns);
                        cursor.close();
                        if (!bSuccess) {
                            return -1;
                        }
                    } else {
                        return -1;
                    }
                } else {
                    return -1;
                }
            }
        }
        // 插入
        if (bInsert) {
            // Uses the statement built from the merged map, so every column gets a value even when
            // this item lacks some of them.
            seq = cacheImp.insertCacheRecord(detailSql, tableColumns, satz, schema, loadMap_all, memberId);
        }
        return seq;
    }

    /**
     * Each nested Map becomes its JSON text and each List its JSON text, each behind its own fixed
     * marker prefix so the two kinds stay distinct in the column. When conversion throws, the
     * value falls back to toString(). Only existing keys are reassigned, and other values are left
     * unchanged.
     */
    private void dealWithSecondaryData(Map<String, Object> satz) {
        if (satz == null || satz.size() == 0) {
            return;
        }
        Set<String> keys = satz.keySet();
        for (String key : keys) {
            Object o = satz.get(key);
            if (o instanceof Map) {
                try {
                    satz.put(key, "™™™™" + JsonUtils.map2jsonStr((Map) o));
                } catch (Exception e) {
                    satz.put(key, o.toString());
                    Logger.w(getClass(), e.getMessage() + "");
                }
            } else if (o instanceof List) {
                try {
                    satz.put(key, "©©©" + JsonUtils.obj2json(o));
                } catch (Exception e) {
                    satz.put(key, o.toString());
                    Logger.w(getClass(), e.getMessage() + "");
                }
            }
        }
    }

    // 列表缓存是否存在
    public boolean existListRequest(String tableName, String request, int entityID, int memberId, String apiName, String apiNs) {
        // Checks whether a list cache entry exists for this request, entity, member and API.
        return cacheImp.existListRequest(tableName, request, entityID, memberId, apiName, apiNs);
    }

    public List<Map<String, Object>> getCacheListResult(String tableName, String request, String selector, int entityID, int pageSize, int page, String apiName, String apiNs) {
        // Note the call order: page is passed before pageSize, unlike the parameter order of this
        // method.
        return cacheImp.arrayOfListRequest(tableName, request, selector, entityID, page, pageSize, apiName, apiNs);
    }

    /**
     * Package-private, so only code in this package can ask ICacheImp whether the list cache for
     * the request has expired.
     */
    boolean listRequestExpired(String tableName, String request, int entityID, int memberId, String apiName, String apiNs) {
        return cacheImp.listRequestExpired(tableName, request, entityID, memberId, apiName, apiNs);
    }

    public Map<String, Object> getCacheGlobal(String tableName, String request, int entityID, int memberId, String apiName, String apiNs) {
        // Returns the global map stored with the list request's master row.
        return cacheImp.globalVarForListRequest(tableName, request, entityID, memberId, apiName, apiNs);
    }

    /**
     * 删除缓存
     *
     * @param memberId
     * @param request
     * @param apiNs
     * @param apiName
     */
    public void deleteListCache(int memberId, String request, String apiName, String apiNs) {
        // Always passes true as the last flag to ICacheImp.deleteListCache.
        cacheImp.deleteListCache(memberId, request, apiName, apiNs, true);
    }

    /**
     * 通过搜索获取 缓存中需要的数据
     *
     * @param tableName
     * @param entityID
     * @param pageSize
     * @param selector
     * @param isOr
     * @param memberId
     * @return
     */
    public List<Map<String, Object>> searchListCache(String tableName, int entityID, int pageSize, String selector, boolean isOr, int memberId) {
        // Forwards the selector and the OR or AND choice unchanged to ICacheImp.
        return cacheImp.searchListCache(tableName, entityID, pageSize, selector, isOr, memberId);
    }

    /**
     * 获取列表缓存内容
     *
     * @param field
     * @param tableName
     * @param request
     * @param encrypt
     * @param memberId
     * @return
     */
    public String listCacheField(String field, String tableName, String request, boolean encrypt, int memberId) {
        // Returns the requested column of the list cache as ICacheImp provides it.
        return cacheImp.listCacheField(field, tableName, request, encrypt, memberId);
    }

    /**
     * 详情缓存是否存在
     *
     * @param tableName 表名
     * @param request 请求URL
     * @param key 缓存主键
     * @param memberId currentMemberID
     * @return 详情缓存是否存在
     */
    public boolean existDetailRequest(String tableName, String request, String key, int memberId) {
        // The result comes from ICacheImp as given.
        return cacheImp.existDetailRequest(tableName, request, key, memberId);
    }

    /**
     * 获取详情数据缓存
     * @param field
     * @param tableName
     * @param api_ns
     * @param api_name
     * @param request
     * @param memberId
     * @return
     */
    public String detailCacheField(String field, String tableName, String api_ns, String api_name, String request, int memberId) {
        // Argument order matches ICacheImp.detailCacheField exactly.
        return cacheImp.detailCacheField(field, tableName, api_ns, api_name, request, memberId);
    }

    /**
     * 是否过期
     *
     * @param tableName 表名
     * @param api_name
     * @param request 请求URL
     * @param key 请求url参数
     * @param memberId
     * @return
     */
    public boolean detailRequestExpired(String tableName, String api_name, String request, String key, int memberId) {
        // Expiry is decided by ICacheImp.
        return cacheImp.detailRequestExpired(tableName, api_name, request, key, memberId);
    }

    /**
     * 获取详情缓存信息
     * @param tableName
     * @param api_ns
     * @param api_name
     * @param key
     * @param memberId
     * @return
     */
    public Map<String, Object> getCacheDetailResult(String tableName, String api_ns, String api_name, String key, int memberId) {
        // Reads the stored "data" column and parses it as JSON; the key argument is passed in the
        // request position of detailCacheField. An IOException while parsing yields null.
        final String oData = detailCacheField("data", tableName, api_ns, api_name, key, memberId);
        try {
            return JsonUtils.json2map(oData);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 删除缓存
     *
     * @param memberId
     * @param request
     * @param apiName
     */
    public void deleteDetailCache(int memberId, String apiName, String request) {
        // Delegates deletion of the detail cache for this member, API name and request.
        cacheImp.deleteDetailCache(memberId, apiName, request);
    }

    /**
     * 获取列表中的某些缓存字段，使用;连接
     *
     * @param field 字段
     * @param tableName 表名
     * @param request 缓存id
     * @param encrypt 是否加密
     * @param memberId
     * @return
     */
    public List<String> detailCacheFieldList(String field, String tableName, String request, List<String> encrypt, int memberId) {
        // Each entry is one value of the field, as ICacheImp returns it.
        return cacheImp.detailCacheFieldList(field, tableName, request, encrypt, memberId);
    }

}
