/*
 * Caches API results in SQLite for one entity id. Detail results go into cp_detail_cache, keyed by
 * request and member. List results are split three ways: rows go into a per-API table named from
 * the Api, one master row per request, page and last_seq goes into cp_list_request_mstr, and the
 * ordered links between them go into cp_list_requestd_det. Writers turn nested values into JSON,
 * add table columns to fit the data and can encrypt chosen fields; readers join the tables back
 * into maps and undo those steps. An Api can pick a named database through extendInfo "dbName",
 * and each database gets its own ReentrantLock; methods ending in UnLock skip that lock.
 */
package com.nd.smartcan.datalayer.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.nd.smartcan.commons.util.database.ExtendSQLiteDb;
import com.nd.smartcan.commons.util.language.Json2Std;
import com.nd.smartcan.commons.util.language.JsonUtils;
import com.nd.smartcan.commons.util.language.MapHelper;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.commons.util.security.Base64;
import com.nd.smartcan.core.restful.ClientResourceUtils;
import com.nd.smartcan.core.restful.LogHandler;
import com.nd.smartcan.datalayer.db.DbConfManager;
import com.nd.smartcan.datalayer.db.DbManager;
import com.nd.smartcan.datalayer.tools.DbUtil;
import com.nd.smartcan.datalayer.tools.MemberWrapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Instances are not created freely: instance() returns the shared entity-0 object, and other
 * entity ids are looked up and registered through getCacheDbFromMap and addCacheDbToMap, which
 * never construct one themselves.
 */
public final class CacheProxyDb {
    /**
     * Column names of the cache tables, passed by the read helpers as the column to select; they
     * are public, static and not final, so any code that reassigns them changes which column those
     * helpers read.
     */
    public static String kNdCacheFieldExpire = "expire";
    public static String kNdCacheFieldGlobalVar = "global";
    public static String kNdCacheFieldTick = "tick";
    public static String kNdCacheFieldData = "data";
    /**在执行某一些较长时间的动作的时候，须加锁处理 */
    final Lock mDefaultSyncLock = new ReentrantLock();
    /**
     * Volatile so that the double-checked test in instance() sees a fully constructed object once
     * the field is non-null.
     */
    private static volatile CacheProxyDb mInstance = null;
    /**
     * Maps an entity id to its registered cache object; created lazily by whichever map method is
     * called first.
     */
    private static Map<Integer, CacheProxyDb> mInstanceMap = null;
    public final static String kNdGlobalFieldTotal = "_total";
    /**
     * Key written into the caller's global map by updateListCache, holding the sortField value of
     * the last row of the page just cached.
     */
    public final static String kNdGlobalFieldLastSeq = "_last_seq";
    /**
     * One ReentrantLock per database name, created on first use by getSyncLock and kept for the
     * life of this object, so every call for the same dbName shares a lock.
     */
    private HashMap<String , Lock> lockMap = new HashMap<String, Lock>();
    /**
     * Written into the entity_id and _entity_id columns and used in most delete filters, so two
     * instances with different ids do not remove each other's list rows.
     */
    private int mEntityId = 0;
    /**
     * Prefix handed to DbManager.getCustomDbInfo when deleteAllExpiredTempCache collects the extra
     * databases to clean.
     */
    public static final String NEW_DAO_PRE = "new_way_Dao_";
    /**
     * Prepended to the JSON text of a Map value before it is stored; querySqlToList checks for it
     * with startsWith and strips 4 characters, the length of this marker, before parsing the JSON
     * back into a map.
     */
    private static final String CACHE_MAP_TRANLATED_SUFFIX = "™™™™";
    /**
     * Prepended to the JSON text of a List value; the read side strips 3 characters, the length of
     * this marker, and parses the rest with json2list.
     */
    private static final String CACHE_LIST_TRANLATED_SUFFIX = "©©©";

    /**
     * Running timings in milliseconds for value conversion, key lookups and SQL work during list
     * inserts; each one is logged and reset to zero when a call gets needUpdate true, which
     * updateListCache passes for rows 0, 1100, 2200 and so on.
     */
    private long changeTime = 0;
    private long selectTime = 0;
    private long sqlTime = 0;

    /**
     * Stores the entity id and hands the full schema of the shared cache tables to DbConfManager,
     * so those tables are described before any cache method runs against them.
     */
    private CacheProxyDb(int entityId) {
        mEntityId = entityId;

        //create tables
        {
            // JSON schema list: each table has a name, a version, columns given as [name, type,
            // default] and optional indexes over comma-separated columns; an entry named "primary
            // key" carries the key columns in its type slot, and AUTOINCREMENT marks the row id
            // column.
            String tablePlaceHolder = "[\n" +
                    " {\"table_name\":\"cp_list_request_mstr\",\n" +
                    "   \"version\":20141216,\n" +
                    "   \"columns\":[\n" +
                    "\t[\"req\",\"AUTOINCREMENT\",\"0\"],\n" +
                    "\t[\"entity_id\",\"int\",\"0\"],\n" +
                    "\t[\"api_ns\",\"varchar\",\"''\"],\n" +
                    "\t[\"api_name\",\"varchar\",\"''\"],\n" +
                    "\t[\"request\",\"varchar\",\"''\"],\n" +
                    "\t[\"page\",\"int\",\"0\"],\n" +
                    "\t[\"last_seq\",\"varchar\",\"0\"],\n" +
                    "\t[\"global\",\"varchar\",\"0\"],\n" +
                    "\t[\"expire\",\"int\",\"0\"],\n" +
                    "\t[\"tick\",\"int\",\"0\"],\n" +
                    "\t[\"_member_id\",\"int\",\"0\"]\n" +
                    "\t],\n" +
                    "   \"index\":[\n" +
                    "        {\"name\":\"list_request_cache\",\n" +
                    "        \"version\":20140610,\n" +
                    "        \"columns\":\"entity_id,api_ns,api_name\"\n" +
                    "        },\n" +
                    "        {\"name\":\"list_request_expire\",\n" +
                    "        \"version\":20140610,\n" +
                    "        \"columns\":\"expire\"\n" +
                    "        },\n" +
                    "        {\"name\":\"list_request_key\",\n" +
                    "        \"version\":20130523,\n" +
                    "        \"columns\":\"request\"\n" +
                    "        }\n" +
                    "        ]\n" +
                    "  },\n" +
                    " {\"table_name\":\"cp_list_requestd_det\",\n" +
                    "   \"version\":20140523,\n" +
                    "   \"columns\":[\n" +
                    "\t[\"request_seq\",\"int\",\"0\"],\n" +
                    "\t[\"cache_seq\",\"int\",\"0\"],\n" +
                    "\t[\"list_order\",\"int\",\"0\"],\n" +
                    "\t[\"primary key\",\"request_seq,cache_seq\",\"\"]\n" +
                    "\t]\n" +
                    "  },\n" +
                    " {\"table_name\":\"cp_detail_cache\",\n" +
                    "   \"version\":20140616,\n" +
                    "   \"columns\":[\n" +
                    "\t[\"request\",\"varchar\",\"''\"],\n" +
                    "\t[\"entity_id\",\"int\",\"0\"],\n" +
                    "\t[\"member_id\",\"int\",\"0\"],\n" +
                    "\t[\"api_ns\",\"varchar\",\"''\"],\n" +
                    "\t[\"api_name\",\"varchar\",\"''\"],\n" +
                    "\t[\"key\",\"int\",\"0\"],\n" +
                    "\t[\"data\",\"text\",\"''\"],\n" +
                    "\t[\"expire\",\"int\",\"0\"],\n" +
                    "\t[\"tick\",\"int\",\"0\"],\n" +
                    "\t[\"primary key\",\"request,member_id\",\"\"]\n" +
                    "\t],\n" +
                    "   \"index\":[\n" +
                    "        {\"name\":\"detail_cache_key\",\n" +
                    "        \"version\":20140523,\n" +
                    "        \"columns\":\"entity_id,api_ns,api_name,key\"\n" +
                    "        },\n" +
                    "        {\"name\":\"detail_cache_expire\",\n" +
                    "        \"version\":20140523,\n" +
                    "        \"columns\":\"expire\"\n" +
                    "        }\n" +
                    "        ]\n" +
                    "  },\n" +
                    " {\"table_name\":\"cp_req_dict\",\n" +
                    "   \"version\":20140523,\n" +
                    "   \"columns\":[\n" +
                    "\t[\"api_ns\",\"varchar\",\"''\"],\n" +
                    "\t[\"api_name\",\"varchar\",\"''\"],\n" +
                    "\t[\"key_field\",\"varchar\",\"''\"],\n" +
                    "\t[\"primary key\",\"api_ns,api_name\",\"\"]\n" +
                    "\t]\n" +
                    "  },\n" +
                    " {\"table_name\":\"cp_inform\",\n" +
                    "   \"version\":20140523,\n" +
                    "   \"columns\":[\n" +
                    "\t[\"entity_id\",\"int\",\"0\"],\n" +
                    "\t[\"api_ns\",\"varchar\",\"''\"],\n" +
                    "\t[\"api_name\",\"varchar\",\"''\"],\n" +
                    "\t[\"param\",\"varchar\",\"''\"],\n" +
                    "\t[\"primary key\",\"entity_id,api_ns,api_name\",\"\"]\n" +
                    "\t]\n" +
                    "  },\n" +
                    " {\"table_name\":\"addOns\",\n" +
                    "   \"version\":20170804,\n" +
                    "   \"columns\":[\n" +
                    "\t[\"seq\",\"AUTOINCREMENT\",\"0\"],\n" +
                    "\t[\"name\",\"varchar\",\"''\"],\n" +
                    "\t[\"local_version\",\"varchar\",\"''\"],\n" +
                    "\t[\"latest_version\",\"varchar\",\"''\"],\n" +
                    "\t[\"base_url\",\"varchar\",\"''\"],\n" +
                    "\t[\"stat\",\"int\",\"0\"],\n" +
                    "\t[\"autoinstall\",\"int\",\"0\"],\n" +
                    "\t[\"initialized\",\"int\",\"0\"],\n" +
                    "\t[\"addon_file\",\"varchar\",\"0\"],\n" +
                    "\t[\"added\",\"datetime\",\"(datetime('now', 'localtime'))\"]\n" +
                    "\t]\n" +
                    "  },\n" +
                    " {\"table_name\":\"keymap\",\n" +
                    "   \"version\":20140523,\n" +
                    "   \"columns\":[\n" +
                    "\t[\"entity_id\",\"int\",\"0\"],\n" +
                    "\t[\"plugin\",\"varchar\",\"''\"],\n" +
                    "\t[\"key\",\"varchar\",\"''\"],\n" +
                    "\t[\"value\",\"varchar\",\"''\"],\n" +
                    "\t[\"primary key\",\"entity_id,plugin,key\",\"\"]\n" +
                    "\t]\n" +
                    "  },\n" +
                    " {\"table_name\":\"pendingRequest_mstr\",\n" +
                    "   \"version\":20170804,\n" +
                    "   \"columns\":[\n" +
                    "\t[\"seq\",\"AUTOINCREMENT\",\"0\"],\n" +
                    "\t[\"entity_id\",\"int\",\"0\"],\n" +
                    "\t[\"api_ns\",\"varchar\",\"''\"],\n" +
                    "\t[\"api_name\",\"varchar\",\"''\"],\n" +
                    "\t[\"cp_api_ns\",\"varchar\",\"''\"],\n" +
                    "\t[\"cp_api_name\",\"varchar\",\"''\"],\n" +
                    "\t[\"needLogin\",\"int\",\"0\"],\n" +
                    "\t[\"member_id\",\"int\",\"0\"]\n" +
                    "\t],\n" +
                    "   \"index\":[\n" +
                    "        {\"name\":\"pendingRequest_index\",\n" +
                    "        \"version\":20170804,\n" +
                    "        \"columns\":\"entity_id,api_ns,api_name\"\n" +
                    "        }\n" +
                    "        ]\n" +
                    "\n" +
                    "  },\n" +
                    " {\"table_name\":\"pendingRequest_det\",\n" +
                    "   \"version\":20170804,\n" +
                    "   \"columns\":[\n" +
                    "\t[\"seq\",\"AUTOINCREMENT\",\"0\"],\n" +
                    "\t[\"pendingType\",\"int\",\"''\"],\n" +
                    "\t[\"key\",\"varchar\",\"'0'\"],\n" +
                    "\t[\"ref\",\"varchar\",\"''\"],\n" +
                    "\t[\"url\",\"varchar\",\"''\"],\n" +
                    "\t[\"fields\",\"text\",\"''\"],\n" +
                    "\t[\"method\",\"varchar\",\"''\"],\n" +
                    "\t[\"deleted\",\"int\",\"0\"],\n" +
                    "\t[\"options\",\"text\",\"''\"],\n" +
                    "\t[\"added\",\"datetime\",\"(datetime('now', 'localtime'))\"]\n" +
                    "\t]\n" +
                    "  }\n" +
                    "]\n" +
                    "\n";
            // Runs on every construction, so each entity-specific instance resubmits the same
            // schema; DbConfManager decides from it what to create or change.
            DbConfManager.shareInstance().updateTable(tablePlaceHolder);
        }
    }

    /**
     * Lazily creates the shared instance with entity id 0; only the first caller to get past the
     * inner null check under the class monitor constructs it.
     */
    public static CacheProxyDb instance() {
        if (mInstance == null) {
            synchronized (CacheProxyDb.class) {
                // Double check
                if (mInstance == null) {
                    mInstance = new CacheProxyDb(0);
                }

            }
        }
        return mInstance;
    }
    /**
     * Returns null when nothing was registered for entityId; the map is created here if absent,
     * but no instance is built.
     */
    public static CacheProxyDb getCacheDbFromMap(int entityId){
        if(mInstanceMap == null){
            mInstanceMap = new HashMap<Integer, CacheProxyDb>();
        }
        CacheProxyDb cacheProxyDb = mInstanceMap.get(entityId);
        return cacheProxyDb;
    }
    /**
     * Replaces any object already registered for the same entity id.
     */
    public static void addCacheDbToMap(int entityId, CacheProxyDb cacheProxyDb){
        if(mInstanceMap == null){
            mInstanceMap = new HashMap<Integer, CacheProxyDb>();
        }
        mInstanceMap.put(entityId,cacheProxyDb);
    }

    /**
     * A non-blank dbName selects that named database from DbManager; a null Api, missing
     * extendInfo or blank name falls back to the default database.
     */
    private ExtendSQLiteDb getDb(Api api){
        String dbName = getDBName(api);
        ExtendSQLiteDb extendSQLiteDb = null;
        if(dbName != null && !dbName.trim().isEmpty()){
            extendSQLiteDb = DbManager.instance().getExtendDb(dbName);
        }else {
            extendSQLiteDb = DbManager.instance().getExtendDb();
        }
        return extendSQLiteDb;
    }
    /**
     * Returns null unless extendInfo holds a String under "dbName"; a value of any other type is
     * ignored rather than converted.
     */
    private String getDBName(Api api){
        if(api == null || api.extendInfo == null){
            return null;
        }
        Object dbName = api.extendInfo.get("dbName");
        if(dbName == null || !(dbName instanceof String)){
            return null;
        }
        return dbName.toString();
    }
    /**
     * Picks the lock matching the database getDb would use: the default lock for no name, or the
     * per-name lock from lockMap, created on first request. Example: two Apis whose extendInfo
     * both say "dbName"="a" get the same lock object.
     */
    private Lock getSyncLock(Api api){
        String dbName = getDBName(api);
        if(dbName == null || dbName.trim().isEmpty()){
            return mDefaultSyncLock;
        }else {
            Lock lock = lockMap.get(dbName);
            if(lock == null){
                lock = new ReentrantLock();
                lockMap.put(dbName,lock);
            }
            return lock;
        }
    }
    /**
     * Converts a lifetime in seconds into an absolute epoch-second deadline. Example: expire 3600
     * at a clock of 1,000,000 s gives 1,003,600; expire 0 gives the current second, which
     * isDateExpire already treats as expired.
     */
    public long expireTime(long expire) {
        long ts = System.currentTimeMillis() / 1000;
        return ts + expire;// sec
    }

    /**
     * Writes one detail entry under the Api's lock; "replace into" overwrites the row sharing the
     * primary key (request, member_id), so writing the same request twice for one member keeps
     * only the latest data, expiry and tick. SQL errors are logged and not rethrown.
     */
    public void updateDetailCache(String request, Api api, String mainKey, String data, long expire, long tick) {
        Lock mSyncLock = getSyncLock(api);
        mSyncLock.lock();

        long expireTs = expireTime(expire);
        try {
            // Parameter order must match the column list of the statement below: request, entity,
            // member, namespace, name, key, data, absolute expiry, tick.
            Object[] params = new Object[] { request, mEntityId, memberId(), api.ns, api.name, mainKey, data, expireTs, tick };
            getDb(api).execSQL("replace into cp_detail_cache (request,entity_id,member_id,api_ns,api_name,key,data,expire,tick) values(?,?,?,?,?,?,?,?,?)", params);
        } catch (Exception e) {
            Logger.w(getClass(), "" + e.getMessage());
        }finally {
            mSyncLock.unlock();
        }
    }

    /**
     * 单独开启一个线程 添加详情缓存
     */
    public void updateDetailCacheAsync(final String request, final Api api, final String mainKey, final String data, final long expire, final long tick) {
        // Runs updateDetailCache on an AsyncTask worker; the caller gets no result, and failures
        // only produce a log line.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    updateDetailCache(request, api, mainKey, data, expire, tick);
                } catch (Exception e) {
                    LogHandler.w(this.getClass().getSimpleName(), "getDb().updateDetailCache() error 不影响使用" + e.getMessage());
                }
                return null;
            }
        }.execute();
    }

    /**
     * Builds "insert into T ( c1,c2,...) values (?,?,...)" with one placeholder per key of row, in
     * the map's iteration order and with dots turned into "__". Example: keys a and b.c give
     * "insert into T ( a,b__c) values (?,?)". updateListCacheTableOpt binds by walking the same
     * map's keys again, so the map must not change between building and binding.
     */
    private String getCacheDaoDetailSql(Map<String, Object> row, String tableNameToUpdate) {
        Set<String> set = row.keySet();

        StringBuffer sb = new StringBuffer();
        sb.append(String.format("insert into %1$s ( ", tableNameToUpdate));

        StringBuffer valueStringBuffer = new StringBuffer();
        valueStringBuffer.append(" values (");

        int count = 0;
        int size = set.size();
        for (String c : set) {
            count++;
            sb.append(toDbField(c));
            valueStringBuffer.append("?");
            if (count != size) {
                sb.append(",");
                valueStringBuffer.append(",");
            }
        }
        sb.append(")");
        valueStringBuffer.append(")");
        sb.append(valueStringBuffer);
        return sb.toString();
    }

    /**
     * 增量同步查询时，不会总是请求第一页的数据，需要一个参数 incrementMode
     */
    public void updateListCache(String request, Api api, List<Object> result, Map<String, Object> global, Map<String, Object> ext) {
        long requestSeq, cacheSeq;
        long expire = (Long) MapHelper.getLongValueByKey(ext, "expire", 0L);
        long tick = MapHelper.getLongValueByKey(ext, "tick", 0L);
        int page = MapHelper.getIntValueByKey(ext, "page", 0);
        String lastSeq = MapHelper.getStringValueByKey(ext, "lastSeq", "");
        // The cast unboxes the value, so ext must hold a Boolean under "incrementMode"; a missing
        // entry throws here, before any lock is taken.
        boolean incrementMode = (boolean) ext.get("incrementMode");  //增量
        // In incremental mode every call targets the master row for page 0 and an empty lastSeq,
        // so new rows are added under the request's first page instead of under a new page entry.
        if (incrementMode) {  //page和lastSeq都设置为默认值，保证之前查询的数据更新
            page = 0;
            lastSeq = "";
        }
        // keyField names the row field that identifies a record; rows with an equal value for the
        // same entity and member are updated in place instead of inserted again.
        String keyField = MapHelper.getStringValueByKey(ext, "keyField", "");//插入的数据要关联一个根据dbkey去进行删除更新的字段
        String sortField = MapHelper.getStringValueByKey(ext, "sortField", "");
        String lastString = "";

        // The last row's sortField value (default "0" when the row lacks it) becomes _last_seq;
        // with no sortField or an empty result it stays "".
        if (!StringUtils.isEmpty(sortField) && result.size() != 0) {
            Map<String, Object> map = (Map) result.get(result.size() - 1);
            lastString = MapHelper.getStringValueByKey(map, sortField, "0");
        }
        // Changes the caller's global map before it is turned into JSON, so the caller sees the
        // added _last_seq entry.
        global.put(kNdGlobalFieldLastSeq, lastString);
        String globalStr = null;
        try {
            // If serialization fails, globalStr stays null and the master row's global column is
            // written as NULL.
            globalStr = JsonUtils.map2jsonStr(global);
        } catch (IOException e) {
            globalStr = null;
            Logger.w(getClass(), "updateListCache IOException：" + e.getMessage());
        }
        final Lock mSyncLock = getSyncLock(api);
        mSyncLock.lock();
        try {
            // true means no transaction is open; it becomes false once beginTransaction runs and
            // true again after each commit, so the code after the loop knows whether a batch is
            // still open.
            boolean bFail = true;
            long expireTs = expireTime(expire);
            int size;
            Cursor cursor = null;
            SQLiteStatement insertStatement = null;
            SQLiteStatement updateKeyStatement = null;
            Map<String, SQLiteStatement> keyFieldStatementMap = new HashMap<String, SQLiteStatement>();//多字段批量时用的map


            try {
                // A full refresh of the first page first removes every master and link row for
                // this request and member, so older pages of the same request no longer point at
                // rows.
                if (!incrementMode && page == 0) {//增量的时候，不会删除历史数据
                    deleteListCacheWithRequest(request, api);
                }

                // page is a Java int, so placing it straight into the SQL text is limited to a
                // decimal number; the other values are bound.
                String findReqStr = "select req from cp_list_request_mstr where request=? and last_seq=?"
                        + " and page=" + page + " and _member_id=?";
                String[] findReqArgs = toArgs(request, lastSeq, memberId());

                requestSeq = 0;
                cacheSeq = 0;
                // requestSeq stays 0 when the query yields no cursor; otherwise it becomes the
                // existing or newly inserted master row's req.
                cursor = getDb(api).rawQuery(findReqStr, findReqArgs);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int idx = cursor.getColumnIndex("req");
                        requestSeq = cursor.getInt(idx);
                        // For a non-incremental refresh of an existing master row, its metadata is
                        // rewritten and its old links deleted so the page's list order is rebuilt
                        // from scratch; incremental calls keep the old links.
                        if (!incrementMode) {
                            Object[] updateParams = new Object[] { api.ns, api.name, expireTs, tick, globalStr, request, lastSeq, page, memberId() };
                            getDb(api).execSQL("update cp_list_request_mstr set api_ns=?,api_name=?,expire=?,tick=?,global=? where request=? and last_seq=? and page=? and _member_id=? ", updateParams);
                            String deleteSql = "delete from cp_list_requestd_det where request_seq=" + requestSeq;
                            getDb(api).execSQL(deleteSql);
                        }
                        Logger.d("dbInsertPer", "begin-6/15-----updateListCache  !incrementMode");

                    } else {
                        if (incrementMode) {
                            // In incremental mode the new master row is stored with tick 0, so a
                            // later tick read returns 0 for this request.
                            tick = 0;// 增量同步的时候，tick不要保存，保存了会造成一部分的数据浪费
                        }
                        Object[] insertParams = new Object[] { request, lastSeq, page, mEntityId, api.ns, api.name, expireTs, tick, globalStr, memberId() };
                        getDb(api).execSQL("insert into cp_list_request_mstr (request,last_seq,page,entity_id,api_ns,api_name,expire,tick,global,_member_id) values(?,?,?,?,?,?,?,?,?,?)", insertParams);

                        // The new row's req is read back with the same lookup that just missed,
                        // which now finds the inserted row.
                        Cursor rowCursor = getDb(api).rawQuery(findReqStr, findReqArgs);
                        if (rowCursor != null) {
                            if (rowCursor.moveToFirst()) {
                                int idx = rowCursor.getInt(rowCursor.getColumnIndex("req"));
                                requestSeq = idx;
                            }
                            rowCursor.close();
                        }
                    }
                    cursor.close();
                }

                if (result != null && result.size() > 0) {
                    // insert det
                    List<String> encFields = (List) MapHelper.getObjectByKey(ext, "encrypt");
                    Map<String, String> encMap = list2Map(encFields);

                    // Compiled once and rebound for each row; "insert or replace" on the
                    // (request_seq, cache_seq) key overwrites a link that already uses the same
                    // position slot.
                    insertStatement = getDb(api).compileStatement("insert or replace into cp_list_requestd_det (request_seq,cache_seq,list_order) values(?,?,?)");
                    String[] columnNames = null;
                    size = result.size();

                    String tableNameToUpdate = tableNameForApi(api);
                    // columnsInfo collects the union of keys over all rows, so the insert
                    // statement and the table cover every field any row has; where a key appears
                    // in several rows, the value from the last such row wins and decides the
                    // column type guessed later.
                    Map<String, Object> columnsInfo = new HashMap<String, Object>();

                    String selectSqlStatementKey = null;

                    for (Object anResult : result) {
                        Map m = (Map) anResult;
                        columnsInfo.putAll(m);
                    }
                    columnsInfo.put("_encrypt", 0);

                    // The loop counter is a long but is cast back to int for list access; each row
                    // is updated or inserted, then linked to requestSeq with its position.
                    for (long j = 0; j < size; j++) {
                        // Opens a transaction at the start of each batch; the commit further down
                        // sets bFail back to true so the next row opens a new one.
                        if (bFail) {
                            getDb(api).beginTransaction();
                            System.currentTimeMillis();
                            bFail = false;
                        }


                        Map row = (Map) result.get((int) j);


                        // The 0 is a placeholder; getEncryptData replaces the _encrypt value with
                        // the encrypted-column bit vector when it is bound.
                        row.put("_encrypt", 0);  //db设计需要有这个字段，默认为0
                        // Setup happens once, on the first row: the bookkeeping columns are added
                        // to columnsInfo, the table and its columns are created or extended, the
                        // unique key index is checked, the current column names are read, and only
                        // then is the insert compiled, because compiling needs every column to
                        // exist.
                        if (j == 0) {
                            columnsInfo.put("_entity_id", mEntityId);
                            columnsInfo.put("_member_id", memberId());
                            columnsInfo.put("_key", "");
                            columnsInfo.put("_tick", tick);

                            checkTableFieldForApi(api, columnsInfo, keyField, encFields);
                            checkKeyField(api, keyField);
                            columnNames = this.getColumnNames(tableNameForApi(api), api);

                            String sqlStr = getCacheDaoDetailSql(columnsInfo, tableNameToUpdate);
                            updateKeyStatement = getDb(api).compileStatement(sqlStr);
                        }
                        String row_key_value = "";
                        SQLiteStatement countStatement = null;

                        if (!StringUtils.isEmpty(keyField)) {
                            // A row that lacks keyField throws here; the outer catch logs it, the
                            // rows not yet processed are skipped, and the open batch is still
                            // committed after the finally block.
                            row_key_value = row.get(keyField).toString();

                            // The count statement is compiled once for the keyField and reused;
                            // since a call has a single keyField, the map never holds more than
                            // one entry.
                            countStatement = keyFieldStatementMap.get(keyField);  //已有直接使用，否者新插入
                            if (countStatement == null) {
                                selectSqlStatementKey = String.format("select count(*) from %1$s where _entity_id=? and " + keyField + "=? and _member_id=? ", tableNameToUpdate);
                                countStatement = getDb(api).compileStatement(selectSqlStatementKey);
                                keyFieldStatementMap.put(keyField, countStatement);
                            }
                        }

                        // The bookkeeping values go into the row itself because the insert binds
                        // values by looking keys up in the row; _key carries the keyField value or
                        // "" when there is none.
                        row.put("_entity_id", mEntityId);
                        row.put("_member_id", memberId());
                        row.put("_key", row_key_value);
                        row.put("_tick", tick);
                        // true on rows 0, 1100, 2200 and so on, which makes the row writer log and
                        // reset its timing counters.
                        boolean logger = j % 1100 == 0;
                        // Returns the _cache_seq of the written or updated row, or 0 if both the
                        // first try and the retry fail.
                        int cacheSeqKey = updateListCacheRowOpt(row, api, keyField, encMap, columnNames, tableNameToUpdate, logger, updateKeyStatement, columnsInfo, countStatement);
                        insertStatement.bindLong(1, requestSeq);
                        insertStatement.bindLong(2, cacheSeqKey);
                        // The third column is list_order; cacheSeq counts successful link inserts,
                        // so positions go 0, 1, 2, ... in result order within this call.
                        insertStatement.bindLong(3, cacheSeq);
                        long dbRet = insertStatement.executeInsert();
                        if (dbRet != -1) {
                            cacheSeq++;
                        }

                        // 每1100条及最后一条提交一次事务
                        if ((j != 0 && j % 1100 == 0) || j == size - 1) {
                            getDb(api).setTransactionSuccessful();
                            try {
                                getDb(api).endTransaction();
                                // Set only if endTransaction returned normally; otherwise the flag
                                // stays false and the block after the finally tries to end the
                                // transaction again.
                                bFail = true;
                            } catch (Exception e) {
                                LogHandler.w(this.getClass().getSimpleName(), "getDb().endTransaction() error 不影响使用" + e.getMessage());
                            }
                        }
                    }
                }

            } catch (Exception e) {
                Logger.w(getClass(), "updateListCache：" + e.getMessage());
            } finally {
                // Closes the master cursor, the compiled row insert, the link insert and the
                // cached count statements whether the loop completed or threw.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                if (updateKeyStatement != null) {
                    updateKeyStatement.close();
                }
                if (insertStatement != null) {
                    insertStatement.close();
                }

                if (keyFieldStatementMap.size() > 0) {
                    Set<String> keyFieldSet = keyFieldStatementMap.keySet();
                    for (String tempKey : keyFieldSet) {
                        if (keyFieldStatementMap.get(tempKey) != null) {
                            keyFieldStatementMap.get(tempKey).close();
                        }
                    }
                    keyFieldStatementMap.clear();
                }
            }
            // An exception mid-batch leaves a transaction open; it is marked successful and ended
            // here, so the rows written before the failure are kept.
            if (bFail == false) {
                getDb(api).setTransactionSuccessful();
                try {
                    getDb(api).endTransaction();
                } catch (Exception e) {
                    LogHandler.w(this.getClass().getSimpleName(), "getDb().endTransaction() error 不影响使用" + e.getMessage());
                }
            }
        } finally {
            // Released last, after any open transaction has been ended, so no other locked caller
            // can use the database while this batch is still open.
            mSyncLock.unlock();
        }
    }

    //单独开启一个线程插入列表缓存
    public void updateListCacheAsync(final String request, final Api api, final List<Object> result, final Map<String, Object> global, final Map<String, Object> ext) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    updateListCache(request, api, result, global, ext);
                } catch (Exception e) {
                    LogHandler.w(this.getClass().getSimpleName(), "getDb().updateListCache() error 不影响使用" + e.getMessage());
                }
                return null;
            }
        }.execute();
    }

    /**
     * 通过查表的方法判断是否存在相同的数据
     */
    private int updateListCacheRow(Map<String, Object> result, Api api, String mainKey, long tick, List<String> encryptInfo, String[] columnNames) {

        int cacheSeq = 0;
        String tableName = tableNameForApi(api);
        String replaceTableName = tableName;
        try {
            cacheSeq = updateListCacheTable(result, api, tick, tableName, mainKey, encryptInfo, columnNames);
        } catch (SQLiteException e) {
            //ensure table & field
            checkTableFieldForApi(api, result, mainKey, encryptInfo);
            try {
                cacheSeq = updateListCacheTable(result, api, tick, replaceTableName, mainKey, encryptInfo, columnNames);
            } catch (Exception e2) {
                cacheSeq = 0;
                e2.printStackTrace();
            }
        }
        return cacheSeq;
    }

    /**
     * 通过预编译的insert语句插入或更新一行数据，失败时检查表字段后重试一次
     */
    private int updateListCacheRowOpt(Map<String, Object> row, Api api, String mainKey
            , Map<String, String> encryptMap, String[] columnNames, String tableNameToUpdate, boolean needUpdate
            , SQLiteStatement statement, Map<String, Object> columnsInfo, SQLiteStatement b7KeyStatement) {


        int cacheSeq = 0;

        String replaceTableName = tableNameToUpdate;

        try {
            cacheSeq = updateListCacheTableOpt(row, api, tableNameToUpdate, mainKey, encryptMap, columnNames,
                    needUpdate, statement, columnsInfo, b7KeyStatement);
        } catch (Exception e) {
            checkTableFieldForApi(api, row, mainKey, encryptMap);
            try {
                cacheSeq = updateListCacheTableOpt(row, api, replaceTableName, mainKey, encryptMap, columnNames,
                        needUpdate, statement, columnsInfo, b7KeyStatement);
            } catch (Exception e2) {
                cacheSeq = 0;
                e2.printStackTrace();
            }
        }
        return cacheSeq;
    }

    private boolean isEncrypt(Map<String, String> encryptMap, String key) {
        boolean isEncrypt = false;
        if (encryptMap != null) {
            if (encryptMap.containsKey(key)) {
                isEncrypt = true;
            }
        }
        return isEncrypt;
    }
    /**
     * Columns named in encryptMap are encrypted with the member id and then Base64-encoded; the
     * _encrypt column instead gets the bit vector that DbUtil derives from the table's column
     * names and encryptMap, which querySqlToList reads back to know which columns to decrypt. All
     * other values pass through unchanged.
     */
    private Object getEncryptData(Map<String, String> encryptMap, String[] columnNames, String key, Object srcData){
        Object ret = srcData;
        if (encryptMap != null && encryptMap.get(key) != null) {
            ret = Base64.encode(DbUtil.toEncrypt(srcData, memberId()));
        }else if ("_encrypt".equals(key)) {
            ret = DbUtil.generateEncryptInt(columnNames,encryptMap);
        }
        return ret;
    }
    /**
     * Stores one row: nested values are first made into marked JSON strings, then a row sharing
     * the mainKey value for this entity and member is updated in place, or else the compiled
     * insert is bound and run. Returns the row's _cache_seq, or 0; SQLiteException is rethrown so
     * the caller can add columns and retry.
     */
    private int updateListCacheTableOpt(Map<String, Object> row, Api api, String tableNameToUpdate, String mainKey,
                                        Map<String, String> encryptMap, String[] columnNames, boolean needUpdate,
                                        SQLiteStatement insertStatement, Map<String, Object> columnsInfo, SQLiteStatement countStatement) throws SQLiteException {

        long timeCur = System.currentTimeMillis();
        // set is a live view of row's keys; the loop only replaces values of keys already present,
        // so the key set itself does not change while it is walked.
        Set<String> set = row.keySet();   //数据中的column
        //1 处理map和list
        for (String c : set) {
            Object val = row.get(c);
            // A Map becomes the map marker plus JSON; if serialization throws, toString is stored
            // without a marker, and that value then reads back as a plain string.
            if (val instanceof Map) {
                try {
                    String mapStr = JsonUtils.map2jsonStr((Map) val);
                    row.put(c, CACHE_MAP_TRANLATED_SUFFIX + mapStr);
                } catch (Exception e) {
                    row.put(c, val.toString());
                    Logger.w(getClass(), "" + e.getMessage());
                }
            } else if (val instanceof List) {
                try {
                    String listStr = JsonUtils.obj2json(val);
                    row.put(c, CACHE_LIST_TRANLATED_SUFFIX + listStr);  //用来标识List
                } catch (Exception e) {
                    row.put(c, val.toString());
                    Logger.w(getClass(), "" + e.getMessage());
                }
            }
        }

        long timeDelta = System.currentTimeMillis();
        changeTime += timeDelta - timeCur;
        if (needUpdate == true) {
            Logger.i("dbInsertPer", "JsonUtils.obj2json(val) or JsonUtils.map2jsonStr 1100 耗时 changeTime " + changeTime);
            changeTime = 0;
        }

        try {
            // 2 是否做更新操作
            if (!StringUtils.isEmpty(mainKey)) {
                String insertTableKey = row.get(mainKey).toString();
                // With no count statement the count is taken as positive, so the select for an
                // existing row still runs.
                long insertKeyMaxIndex = 9999L;
                if (countStatement != null) {
                    countStatement.bindLong(1, mEntityId);
                    countStatement.bindString(2, insertTableKey);
                    countStatement.bindLong(3, Long.valueOf(memberId()));
                    insertKeyMaxIndex = countStatement.simpleQueryForLong();  //查找key为insertTableKey的条数
                }

                // A positive count means a row with this key value exists for the entity and
                // member; its _cache_seq is fetched and that row is updated instead of inserting a
                // second one.
                if(insertKeyMaxIndex > 0L){
                    String sqlStr = String.format(Locale.US, "select _cache_seq from %1$s where _entity_id=%2$d and %3$s=? and _member_id=?",
                            tableNameToUpdate, mEntityId, mainKey);

                    Cursor cursor = getDb(api).rawQuery(sqlStr, toArgs(insertTableKey, memberId()));
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            int cacheSeqKey = cursor.getInt(0);

                            //update
                            StringBuffer sb = new StringBuffer();
                            // Member and key are set first from explicit parameters, and the
                            // removals below keep those columns from appearing twice in the SET
                            // list.
                            sb.append(String.format("update %1$s set _member_id=?,_key=?,", tableNameToUpdate));
                            row.remove("_cache_seq");
                            row.remove("_member_id");
                            row.remove("_key");
                            // Sized from the row after the removals: two leading parameters, one
                            // per remaining column, one trailing member id. Example: 5 remaining
                            // keys give 8 parameters [member, key, c1..c5, member].
                            Object[] params = new Object[row.size() + 3];
                            params[0] = memberId();
                            params[1] = insertTableKey;
                            // set is the row's live key view, so after the three removals it
                            // reports the reduced count, matching the params array.
                            int size = set.size();

                            int i = 0;
                            for (String column : set) {
                                sb.append(toDbField(column) + "=?");
                                params[i + 2] = getEncryptData(encryptMap,columnNames, column, row.get(column));
                                i++;
                                if (i != size) {
                                    sb.append(",");
                                }
                            }
                            sb.append(String.format(Locale.US, " where _cache_seq=%1$d and _member_id=?", cacheSeqKey));
                            params[size + 2] = memberId();
                            getDb(api).execSQL(sb.toString(), params);
                            cursor.close();
                            sqlTime += System.currentTimeMillis() - timeDelta;
                            if (needUpdate == true) {
                                Logger.d("dbInsertPer", "执行具体的数据插入操作 1100 耗时 sqlTime " + sqlTime);
                                sqlTime = 0;
                            }
                            // Returning the existing sequence makes the caller's link point at the
                            // updated row, not at a new one.
                            return cacheSeqKey;
                        }
                        cursor.close();
                    }
                }
            }

            selectTime += System.currentTimeMillis() - timeDelta;
            if (needUpdate == true) {
                Logger.d("dbInsertPer", "判断是否需要更新 1100 耗时 selectTime " + selectTime);
                selectTime = 0;
            }

            // 3 执行插入
            Iterator iterator = columnsInfo.keySet().iterator();
            int i = 1;
            while (iterator.hasNext()) {

                String insertKey = (String) iterator.next();
                columnsInfo.get(insertKey);
                Object columnVal = row.get(insertKey);

                // Long and Integer bind as integers, Double as a real and anything else as its
                // toString text. A key the row lacks binds 0 for _entity_id, _member_id and _tick,
                // the text "0" for _key and NULL for any other column.
                if (columnVal != null) {
                    Object keyVal = getEncryptData(encryptMap,columnNames, insertKey, columnVal);
                    if (keyVal instanceof java.lang.Long) {
                        insertStatement.bindLong(i, (Long) keyVal);
                    } else if (keyVal instanceof java.lang.Integer) {
                        insertStatement.bindLong(i, (int) keyVal);
                    } else if (keyVal instanceof java.lang.Double) {
                        insertStatement.bindDouble(i, (Double) keyVal);
                    } else {
                        insertStatement.bindString(i, keyVal.toString());
                    }
                } else {
                   if ("_entity_id".equals(insertKey)) {
                        insertStatement.bindLong(i,0);
                    } else if ("_member_id".equals(insertKey)) {
                        insertStatement.bindLong(i, 0);
                    } else if ("_key".equals(insertKey)) {
                        insertStatement.bindString(i, "0");
                    } else if ("_tick".equals(insertKey)) {
                        insertStatement.bindLong(i, 0);
                    } else {
                        insertStatement.bindNull(i);
                    }
                }
                i++;
            }
            // Returns the new rowid, which is _cache_seq because that column is the INTEGER
            // PRIMARY KEY, or -1 when no row was inserted.
            long ret = insertStatement.executeInsert();    //where the insert actually happen
            // With a mainKey, a row that was not inserted is looked up by its key value, and that
            // row's sequence is returned so it still gets linked; without a mainKey, or if nothing
            // is found, the result is 0.
            if (ret == -1) {
                if (!StringUtils.isEmpty(mainKey)) {
                    Logger.d("dbInsertPer", "is update not insert  should select _cache_seq ");
                    int cacheSeqKey;

                    String insertTableKey = row.get(mainKey).toString();
                    String sqlStr = String.format(Locale.US, "select _cache_seq from %1$s where _entity_id=%2$d and %3$s=? and _member_id=?",
                            tableNameToUpdate, mEntityId, mainKey);
                    Cursor cursor = getDb(api).rawQuery(sqlStr, toArgs(insertTableKey, memberId()));
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            cacheSeqKey = cursor.getInt(0);
                            cursor.close();
                            sqlTime += System.currentTimeMillis() - timeDelta;
                            if (needUpdate == true) {
                                Logger.d("dbInsertPer", "执行具体的数据插入操作 1100 耗时 sqlTime " + sqlTime);
                                sqlTime = 0;
                            }
                            return cacheSeqKey;
                        }
                        cursor.close();
                    }
                }
                sqlTime += System.currentTimeMillis() - timeDelta;
                if (needUpdate == true) {
                    Logger.d("dbInsertPer", "执行具体的数据插入操作 1100 耗时 sqlTime " + sqlTime);
                    sqlTime = 0;
                }
                return 0;
            }
            // Narrows the 64-bit rowid to int, so the sequence stays correct only while rowids fit
            // in an int.
            int cacheSeqKey = (int) ret;
            sqlTime += System.currentTimeMillis() - timeDelta;
            if (needUpdate == true) {
                Logger.d("dbInsertPer", "执行具体的数据插入操作 1100 耗时 sqlTime " + sqlTime);
                sqlTime = 0;
            }
            return cacheSeqKey;
        } catch (SQLiteException e) {
            Logger.w("dbInsertPer", "插入缓存数据执行sql语句出现问题，会重试" + e.getMessage());
            sqlTime += System.currentTimeMillis() - timeDelta;
            if (needUpdate == true) {
                Logger.d("dbInsertPer", "执行具体的数据插入操作 1100 耗时 sqlTime " + sqlTime);
                sqlTime = 0;
            }
            throw e;
        } catch (Exception e) {
            Logger.w("dbInsertPer", "注意同一个表的数据类型一定要一致。 " + e.getMessage());
        }
        sqlTime += System.currentTimeMillis() - timeDelta;
        if (needUpdate == true) {
            Logger.d("dbInsertPer", "执行具体的数据插入操作 1100 耗时 sqlTime " + sqlTime);
            sqlTime = 0;
        }
        return 0;
    }

    private int updateListCacheTable(Map<String, Object> result, Api api, long tick, String tableNameToUpdate, String mainKey, List<String> encryptInfo, String[] columnNames) throws SQLiteException {
        Set<String> set = result.keySet();   //数据中的column

        for (String c : set) {
            Object val = result.get(c);
            if (val instanceof Map) {
                try {
                    String mapStr = JsonUtils.map2jsonStr((Map) val);
                    result.put(c, CACHE_MAP_TRANLATED_SUFFIX + mapStr);
                } catch (Exception e) {
                    result.put(c, val.toString());
                    Logger.w(getClass(), "" + e.getMessage());
                }
            } else if (val instanceof List) {
                try {
                    String listStr = JsonUtils.obj2json(val);
                    result.put(c, CACHE_LIST_TRANLATED_SUFFIX + listStr);
                } catch (Exception e) {
                    result.put(c, val.toString());
                    Logger.w(getClass(), "" + e.getMessage());
                }
            }
        }
        try {
            String insertTableKey = "";
            // 2 是否做更新操作
            if (!StringUtils.isEmpty(mainKey)) {
                insertTableKey = result.get(mainKey).toString();

                String sqlStr = String.format(Locale.US, "select _cache_seq from %1$s where _entity_id=%2$d and %3$s=? and _member_id=?",
                        tableNameToUpdate, mEntityId, mainKey);

                Cursor cursor = getDb(api).rawQuery(sqlStr, toArgs(insertTableKey, memberId()));
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int cacheSeqKey = cursor.getInt(0);

                        //update
                        StringBuffer sb = new StringBuffer();
                        sb.append(String.format("update %1$s set _member_id=?,_key=?,", tableNameToUpdate));

                        Object[] params = new Object[result.size() + 3];
                        params[0] = memberId();
                        params[1] = insertTableKey;
                        int i = 2;
                        for (String c : set) {
                            sb.append(toDbField(c) + "=?,");
                            Object keyVal = result.get(c);
                            if (encryptInfo != null && encryptInfo.contains(c)) {
                                keyVal = Base64.encode(DbUtil.toEncrypt(keyVal, memberId()));
                            }else if("_encrypt".equals(c)){
                                keyVal = DbUtil.generateEncryptInt(columnNames,encryptInfo);
                            }
                            params[i] = keyVal;
                            i++;
                        }
                        sb.append(String.format(Locale.US, "_tick='%1$d' where _cache_seq=%2$d and _member_id=?", tick, cacheSeqKey));
                        params[i] = memberId();
                        getDb(api).execSQL(sb.toString(), params);
                        cursor.close();
                        return cacheSeqKey;
                    }
                    cursor.close();
                }
            }

            // 3 执行插入
            StringBuffer sb = new StringBuffer();
            sb.append(String.format("insert into %1$s (_entity_id,_member_id,_key,", tableNameToUpdate));
            StringBuffer sb2 = new StringBuffer();
            sb2.append(String.format(Locale.US, " values (%1$d,?,?,", mEntityId));
            Object[] params = new Object[result.size() + 2];
            params[0] = memberId();
            params[1] = insertTableKey;
            int i = 2;
            for (String c : set) {
                sb.append(toDbField(c) + ",");
                sb2.append("?,");
                Object keyVal = result.get(c);
                if (encryptInfo != null && encryptInfo.contains(c)) {
                    keyVal = Base64.encode(DbUtil.toEncrypt(keyVal, memberId()));
                }else if("_encrypt".equals(c)){
                    keyVal = DbUtil.generateEncryptInt(columnNames, encryptInfo);
                }
                params[i] = keyVal;
                i++;
            }
            sb.append("_tick" + ")");
            sb.append(sb2.append(tick + ")"));

            getDb(api).execSQL(sb.toString(), params);
            String sqlStr = "select last_insert_rowid() from " + tableNameToUpdate;
            Cursor cursor = getDb(api).rawQuery(sqlStr, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int cacheSeqKey = cursor.getInt(0);
                    cursor.close();
                    return cacheSeqKey;
                }
                cursor.close();
                Logger.e(getClass(), "no rowid found");
            }
        } catch (SQLiteException e) {
            throw e;
        } catch (Exception e) {
            Logger.w(getClass(), "" + e.getMessage());
        }
        return 0;
    }

    /**
     * Returns the Api's table name, creating the table first if missing: fixed bookkeeping
     * columns, then one column per data key with a type from guessDict. Example: data {name:"x",
     * age:3} adds "name varchar default null" and "age int default null". Column order follows the
     * HashMap's iteration order.
     */
    private String cacheTableForApi(Api api, Map<String, Object> result, String mainKey) {
        // text 为 sqlite3的类型
        String tableName = tableNameForApi(api);
        boolean exist = DbManager.instance().existTable(getDb(api), tableName);
        if (exist) {
            return tableName;
        }

        Map<String, String> dict = guessDict(result);
        StringBuffer sb = new StringBuffer();
        sb.append(String.format(
                "create table %1$s (_cache_seq INTEGER PRIMARY KEY AUTOINCREMENT ,_entity_id int not null default 0," +
                        "_member_id int not null default 0,_key varchar not null default 0," +
                        "_last_update timestamp not null default (datetime('now', 'localtime')),_tick int not null default 0,",
                tableName));
        for (String key : dict.keySet()) {
            // Bookkeeping names are already in the fixed column list, so data keys with those
            // names are skipped to avoid duplicate columns.
            if ("_entity_id".equals(key)
                    || "_member_id".equals(key)
                    || "_key".equals(key)
                    || "_last_update".equals(key)
                    || "_tick".equals(key)) {
                continue;
            }
            sb.append(String.format(" %1$s %2$s default null,", key, dict.get(key)));
        }
        // Removes the trailing comma left by the last column clause before closing the column
        // list.
        String str = sb.substring(0, sb.length() - 1) + ")";
        getDb(api).execSQL(str);

        // Non-unique index over entity, key and member, the columns most lookups filter on; "if
        // not exists" makes rerunning it harmless.
        str = "create index if not exists " + tableName + "_key on " + tableName +
                "(_entity_id,_key, _member_id)";
        getDb(api).execSQL(str);

        return tableName;
    }

    /**
     * 表字段检查
     */
    private String checkTableFieldForApi(Api api, Map<String, Object> result, String mainKey, List<String> encryptInfo) {

        return checkTableFieldForApi(api, result, mainKey, list2Map(encryptInfo));
    }

    /**
     * Creates the table when it does not exist; otherwise adds each data column not yet present,
     * one "alter table ... add" per column, typed by guessDict and defaulting to NULL. guessDict
     * has already replaced dots with "__", so the column checked and added use the database
     * spelling.
     */
    private String checkTableFieldForApi(Api api, Map<String, Object> result, String mainKey, Map<String, String> encryptInfo) {
        String tableName = tableNameForApi(api);
        boolean exist = DbManager.instance().existTable(getDb(api), tableName);
        if (!exist) {
            return cacheTableForApi(api, result, mainKey);
        }

        Map<String, String> dict = guessDict(result);
        for (String key : dict.keySet()) {
            exist = DbManager.existColumn(getDb(api), tableName, key);
            if (exist == true) {
                continue;
            }
            StringBuffer sb = new StringBuffer();
            sb.append("alter table " + tableName + " add ").append(key + " ").append(dict.get(key) + " default null");
            getDb(api).execSQL(sb.toString());
            alterEncryptColumn(tableName, key, encryptInfo, dict.get(key), api);
        }
        return tableName;
    }

    /**
     * Keeps a unique index on (_entity_id, keyField, _member_id) named T_i_keyField. If that index
     * exists and its stored SQL ends with ", _member_id)", the form built at the end of this
     * method, nothing is done. Otherwise the index of the key field recorded in cp_req_dict is
     * dropped, all of this entity's rows are deleted if the key field changed, the new key field
     * is recorded, and the index is created. Example: table cache_a_b with keyField id uses
     * cache_a_b_i_id.
     */
    private void checkKeyField(Api api, String keyField) {
        if (StringUtils.isEmpty(keyField)) {
            return;
        }
        String tableName = tableNameForApi(api);

        String oldIndeName = tableName + "_i_" + keyField;
        final String oldSql = getIndexSql(api, oldIndeName, tableName);
        if(!TextUtils.isEmpty(oldSql) && oldSql.toLowerCase().endsWith(", _member_id)")){
            return;
        }
        // disable the old key field index
        String oldKeyField = getKeyField(api);
        if (!StringUtils.isEmpty(oldKeyField)) {
            String sql = "drop index if exists " + tableName + "_i_" + oldKeyField;
            getDb(api).execSQL(sql);

            //delete old caches if key field changed
            if (!keyField.equalsIgnoreCase(oldKeyField)) {
                // Rows from the old key field would not follow the new key's uniqueness, so all of
                // this entity's rows in the table are removed before the new index is built.
                sql = String.format(Locale.US, "delete from %1$s where _entity_id=%2$d ", tableName, mEntityId);
                getDb(api).execSQL(sql);
            }
        }
        if (!keyField.equalsIgnoreCase(oldKeyField)) {
            Object[] params = new Object[] { api.ns, api.name, keyField };
            getDb(api).execSQL("replace into cp_req_dict(api_ns,api_name,key_field) values(?,?,?) ", params);
        }

        //make unique index entry
        String indexName = tableName + "_i_" + keyField;
        String sql = "create unique index if not exists " + indexName + " on " + tableName
                + "(_entity_id," + keyField + ", _member_id)";
        getDb(api).execSQL(sql);
    }

    /**
     * Returns the first recorded key field for the Api's namespace and name, or "" when none is
     * recorded or the query gives no cursor.
     */
    private String getKeyField(Api api) {
        String sql = "select key_field from cp_req_dict where api_ns=? and api_name=?";
        Cursor cursor = getDb(api).rawQuery(sql, toArgs(api.ns, api.name));
        if (cursor != null) {
            String key = "";
            while (cursor.moveToNext()) {
                key = cursor.getString(0);
                cursor.close();
                return key;
            }
            cursor.close();
        }
        return "";
    }
    /**
     * Reads the CREATE text SQLite stores for the named index on the table; returns "" when there
     * is no such index, and the cursor is closed on both paths.
     */
    private String getIndexSql(Api api,String indexName, String tableName) {
        Cursor cursor = getDb(api).rawQuery(  //找不到返回为空
                "SELECT sql FROM sqlite_master WHERE type = 'index' and name = ? and tbl_name = ?",
                new String[] {indexName, tableName});
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        return "";
    }

    public void updateTickforListRequest(long tick, String request) {
        updateTickforListRequest(tick, request, null);
    }

    public void updateTickforListRequest(final long tick, final String request, Api api) {
        doUpdateTickForListRequest(tick, request, api);
    }

    /**
     * Sets the tick on every master row for this request and current member, whatever its page or
     * last_seq; the tick is a long written straight into the SQL text.
     */
    private void doUpdateTickForListRequest(final long tick, final String request, Api api) {
        Lock mSyncLock = getSyncLock(api);
        mSyncLock.lock();
        try {
            String sql = "update cp_list_request_mstr set tick=" + tick + " where request=? and _member_id=?";
            getDb(api).execSQL(sql, new Object[] { request, memberId() });
        } catch (Exception e) {
            Logger.w(getClass(), "" + e.getMessage());
        }finally {
            mSyncLock.unlock();
        }
    }

    /**
     * 更新列表过期时间
     * 此方法是根据api进行
     */
    public void updateExpireforList(long expire, Api api) {
        updateExpire("cp_list_request_mstr", expire, api);
    }

    public void updateExpireforDetail(long expire, Api api) {
        updateExpire("cp_detail_cache", expire, api);
    }

    public void updateExpireforListRequest(long expire, String request) {
        updateExpireforListRequest(expire, request, null);
    }

    public void updateExpireforListRequest(long expire, String request, Api api) {
        updateExpire("cp_list_request_mstr", expire, request, api);
    }

    public void updateExpireforDetailRequest(long expire, String request) {
        updateExpireforDetailRequest(expire, request, null);
    }

    public void updateExpireforDetailRequest(long expire, String request, Api api) {
        updateExpire("cp_detail_cache", expire, request, api);
    }

    /**
     * 根据request 更新过期时间
     */
    private void updateExpire(String table, long expire, String request, Api api) {
        final Lock mSyncLock = getSyncLock(api);
        mSyncLock.lock();
        long expireTs = expireTime(expire);
        try {
            String sql = "update " + table + " set expire=" + expireTs + " where request=?";
            getDb(api).execSQL(sql, new Object[] { request });
        } catch (Exception e) {
            Logger.w(getClass(), "" + e.getMessage());
        }finally {
            mSyncLock.unlock();
        }
    }

    /**
     * 根据api 更新过期时间
     */
    private void updateExpire(String table, long expire, Api api) {
        final Lock mSyncLock = getSyncLock(api);
        mSyncLock.lock();
        long expireTs = expireTime(expire);
        Logger.d(getClass(), "最终过期时间 expire = " + expireTs);
        try {
            String sql = "update " + table + " set expire=" + expireTs + "  where api_ns=? and api_name=?";
            getDb(api).execSQL(sql, new Object[] { api.ns, api.name });
        } catch (Exception e) {
            Logger.w(getClass(), "" + e.getMessage());
        }finally {
            mSyncLock.unlock();
        }
    }

    /**
     * 判断详情数据在表中是否存在
     */
    @Deprecated
    public boolean existDetailRequest(String request) {
        return existDetailRequest(request, null);
    }

    @Deprecated
    public boolean existDetailRequest(String request, Api api) {
        return existDetailRequest(request, true, api);
    }

    /**
     * UnLock variants read without taking the Api's lock, so they do not wait for a list write in
     * progress on another thread.
     */
    public boolean existDetailRequestUnLock(String request) {
        return existDetailRequestUnLock(request, null);
    }

    public boolean existDetailRequestUnLock(String request, Api api) {
        return existDetailRequest(request, false, api);
    }

    /**
     * Counts detail rows for the request and current member; the loop reads the single count row
     * and breaks. With needLock false no lock is taken or released; query errors are logged and
     * yield false.
     */
    private boolean existDetailRequest(String request, boolean needLock, Api api) {

        final Lock mSyncLock = needLock ? getSyncLock(api) : null;
        if (needLock) {
            mSyncLock.lock();
        }
        boolean exist = false;
        try {
            String sql = "select count(*) from cp_detail_cache where request=? and member_id=?";
            Cursor cursor = getDb(api).rawQuery(sql, toArgs(request, memberId()));
            if (cursor != null) {
                while (cursor.moveToFirst()) {
                    int count = cursor.getInt(0);
                    exist = (count > 0);
                    break;
                }
                cursor.close();
            }
        } catch (Exception e) {
            Logger.w(getClass(), "" + e.getMessage());
        }finally {
            if (needLock && mSyncLock != null) {
                mSyncLock.unlock();
            }
        }
        return exist;
    }

    /**
     * 辅助方法
     */
    public boolean isDateExpire(long expire) {
        long ts = System.currentTimeMillis() / 1000;
        return expire <= ts;// sec
    }

    /**
     * 详情信息请求是否过期
     * 过期返回真 不过期返回假
     */
    @Deprecated
    public boolean detailRequestExpired(String request) {
        return detailRequestExpired(request, null);
    }

    @Deprecated
    public boolean detailRequestExpired(String request, Api api) {
        return doDetailRequestExpired(request, api);
    }

    /**
     * The read returns "" when there is no row and null when the column is NULL; "" fails
     * Long.valueOf, so a missing row counts as expired, as does null or any value that is not a
     * number.
     */
    @Deprecated
    private boolean doDetailRequestExpired(String request, Api api) {
        String expire = detailCacheField(kNdCacheFieldExpire, request, api, "0");
        if (expire == null) {
            return true;
        }
        try {
            return isDateExpire(Long.valueOf(expire));
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * 不锁定的详情信息请求是否过期
     */
    public boolean detailRequestExpiredUnLock(String request) {
        return detailRequestExpiredUnLock(request, null);
    }

    public boolean detailRequestExpiredUnLock(String request, Api api) {
        return doDetailRequestExpiredUnLock(request, api);
    }

    private boolean doDetailRequestExpiredUnLock(String request, Api api) {
        String expire = detailCacheFieldUnLock(kNdCacheFieldExpire, request, api, "0");
        if (expire == null) {
            return true;
        }
        try {
            return isDateExpire(Long.valueOf(expire));
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * 返回tick
     */
    public String tickForDetailRequest(String request) {
        String tick = detailCacheField(kNdCacheFieldTick, request, null, "0");
        return tick;
    }

    /**
     * 返回此request相关的数据
     */
    @Deprecated
    public String detailCacheForRequest(String request) {
        String data = detailCacheField(kNdCacheFieldData, request);
        return data;
    }

    public String detailCacheForRequestUnLock(String request) {
        String data = detailCacheFieldUnLock(kNdCacheFieldData, request);
        return data;
    }

    @Deprecated
    public String detailCacheForRequest(String request, Api api) {
        String data = detailCacheField(kNdCacheFieldData, request, api, "0");
        return data;
    }

    /**
     * 返回 不锁定的 此request相关的数据
     */
    public String detailCacheForRequestUnLock(String request, Api api) {
        String data = detailCacheFieldUnLock(kNdCacheFieldData, request, api, "0");
        return data;
    }

    /**
     * 根据 key 值获得缓存详情
     */
    @Deprecated
    public String detailCache(String key, Api api) {
        String data = detailCacheField(kNdCacheFieldData, api, key);
        return data;
    }

    public String detailCacheUnLock(String key, Api api) {
        String data = detailCacheFieldUnLock(kNdCacheFieldData, api, key);
        return data;
    }

    @Deprecated
    public String detailCacheField(String field, String request) {
        return detailCacheField(field, request, null, "0");
    }

    public String detailCacheFieldUnLock(String field, String request) {
        return detailCacheFieldUnLock(field, request, null, "0");
    }

    @Deprecated
    public String detailCacheField(String field, Api api, String key) {
        return detailCacheField(field, null, api, key);
    }

    public String detailCacheFieldUnLock(String field, Api api, String key) {
        return detailCacheFieldUnLock(field, null, api, key);
    }

    /**
     * 根据request或者根据api和key (两者有其一即可，request优先) 获取相关数据
     *
     * @param field   kNdCacheFieldData / kNdCacheFieldExpire / kNdCacheFieldTick
     * @param request service请求URL，默认null
     * @param api     service请求ns，默认null
     * @param key     service请求key，默认"0"
     * @return 返回数据
     */
    @Deprecated
    public String detailCacheField(String field, String request, Api api, String key) {
        return detailCacheField(field, request, api, key, true);
    }

    public String detailCacheFieldUnLock(String field, String request, Api api, String key) {
        return detailCacheField(field, request, api, key, false);
    }

    /**
     * With a request, the row is matched by request and member, and api only picks the database
     * and lock; without one, it is matched by the Api's namespace, name, the key and member. Both
     * null makes api.ns throw, which is logged, and "" is returned. field is placed into the SQL
     * text, so it must be a column name such as the kNdCacheField constants.
     */
    private String detailCacheField(String field, String request, Api api, String key, boolean needLock) {

        final Lock mSyncLock = needLock ? getSyncLock(api) : null;
        if (needLock) {
            mSyncLock.lock();
        }
        String string = "";
        try {
            String findReqStr;
            String[] findReqArgs;
            if (request != null) {
                findReqStr = "select " + field + " from cp_detail_cache where request=? and member_id=?";
                findReqArgs = toArgs(request, memberId());
            } else {
                findReqStr = "select " + field + " from cp_detail_cache where api_ns=? and api_name=? and key=? and member_id=?";
                findReqArgs = toArgs(api.ns, api.name, key, memberId());
            }
            Cursor cursor = getDb(api).rawQuery(findReqStr, findReqArgs);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int idx = cursor.getColumnIndex(field);
                    string = cursor.getString(idx);
                }

                cursor.close();
            }
        } catch (Exception e) {
            Logger.w(getClass(), "" + e.getMessage());
        }finally {
            if (needLock && mSyncLock != null) {
                mSyncLock.unlock();
            }
        }
        return string;
    }

    /**
     * Fetches the field for many keys in one query with "key in (?,...)". Example: keys [k1,k2]
     * bind [ns, name, k1, k2, member]. Results come in cursor order, not keyList order, and keys
     * with no row are simply absent. A list whose printed form is "[]" or shorter returns an empty
     * list, for example a single empty-string key.
     */
    public List<String> detailCacheFieldList(String field, Api api, List<String> keyList) {
        List<String> strList = new ArrayList<String>();
        if(keyList == null || keyList.isEmpty()){
            return strList;
        }
        String subString = Arrays.toString(keyList.toArray());
        if(subString==null|| subString.length()<=2){
            return strList;
        }
        subString = subString.substring(1,subString.length()-1);
        final Lock mSyncLock = getSyncLock(api);
        mSyncLock.lock();
        try {
            StringBuilder keyHolders = new StringBuilder();
            String[] args = new String[keyList.size() + 3];
            args[0] = String.valueOf(api.ns);
            args[1] = String.valueOf(api.name);
            for (int i = 0; i < keyList.size(); i++) {
                keyHolders.append(i == 0 ? "?" : ",?");
                args[i + 2] = String.valueOf(keyList.get(i));
            }
            args[keyList.size() + 2] = memberId();
            String findReqStr = "select " + field + " from cp_detail_cache where api_ns=? and api_name=? and key in (" + keyHolders + ") and member_id=?";
            Cursor cursor = getDb(api).rawQuery(findReqStr, args);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    strList.add(cursor.getString(0));
                }
                cursor.close();
            }
        } catch (Exception e) {
            Logger.w(getClass(), "detailCacheFieldList:" + e.getMessage());
        }finally {
            mSyncLock.unlock();
        }
        return strList;
    }
    public List<String> detailCacheList(Api api, List<String> keyList) {
        return detailCacheFieldList(kNdCacheFieldData,api,keyList);
    }

    /**
     * 判断列表数据在表中是否存在
     */
    @Deprecated
    public boolean existListRequest(String request, String lastSeq, int page) {
        return existListRequest(request, lastSeq, page, null);
    }

    @Deprecated
    public boolean existListRequest(String request, String lastSeq, int page, Api api) {
        return existListRequest(request, lastSeq, page, true, api);
    }

    public boolean existListRequestUnLock(String request, String lastSeq, int page) {
        return existListRequestUnLock(request, lastSeq, page, null);
    }

    public boolean existListRequestUnLock(String request, String lastSeq, int page, Api api) {
        return existListRequest(request, lastSeq, page, false, api);
    }

    /**
     * Counts master rows for the exact (request, lastSeq, page, member) combination; page is
     * placed into the SQL text as an int.
     */
    private boolean existListRequest(String request, String lastSeq, int page, boolean needLock, Api api) {
        final Lock mSyncLock = needLock ? getSyncLock(api) : null;
        if (needLock) {
            mSyncLock.lock();
        }
        boolean exist = false;
        try {
            String sql = "select count(*) from cp_list_request_mstr where request=?" +
                    " and last_seq=? and page=" + page+
                    " and _member_id=?";
            Cursor cursor = getDb(api).rawQuery(sql, toArgs(request, lastSeq, memberId()));
            if (cursor != null) {
                while (cursor.moveToFirst()) {
                    int count = cursor.getInt(0);
                    exist = (count > 0);
                    break;
                }
                cursor.close();
            }
        } catch (Exception e) {
            Logger.w(getClass(), "" + e.getMessage());
        }finally {
            if (needLock && mSyncLock != null) {
                mSyncLock.unlock();
            }
        }
        return exist;
    }

    @Deprecated
    public boolean listRequestExpired(String request) {
        return listRequestExpired(request, null);
    }

    @Deprecated
    public boolean listRequestExpired(String request, Api api) {
        return listRequestExpired(request, true, api);
    }


    public boolean listRequestExpiredUnLock(String request) {
        return listRequestExpiredUnLock(request, null);
    }

    public boolean listRequestExpiredUnLock(String request, Api api) {
        return listRequestExpired(request, false, api);
    }

    /**
     * 判断列表数据是否过期
     * 过期则返回真
     *
     * @param needLock true锁定   false不锁定
     */
    private boolean listRequestExpired(String request, boolean needLock, Api api) {
        String expire = listCacheField(kNdCacheFieldExpire, request, "", 0, needLock, api);
        if (StringUtils.isEmpty(expire)) {
            return true;
        }
        try {
            return isDateExpire(Long.valueOf(expire));
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * 返回request 相关的tick
     */
    public String tickForListRequest(String request) {
        return tickForListRequest(request, null);
    }

    /**
     * Locked tick read for page 0 and an empty lastSeq; returns "" when that master row is
     * missing.
     */
    public String tickForListRequest(String request, Api api) {
        String tick = listCacheField(kNdCacheFieldTick, request, "", 0, api);
        return tick;
    }

    /**
     * 返回request及其相关的tick
     */
    public String tickForListRequest(String request, String lastSeq, int page) {
        return tickForListRequest(request, lastSeq, page, null);
    }

    public String tickForListRequest(String request, String lastSeq, int page, Api api) {
        String tick = listCacheField(kNdCacheFieldTick, request, lastSeq, page, api);
        return tick;
    }

    /**
     * 返回request 相关的全局变量 需要反序列化 。。。
     */
    @Deprecated
    public Map<String, Object> globalVarForListRequest(String request, String lastSeq, int page) {
        return globalVarForListRequest(request, null, lastSeq, page);
    }

    /**
     * 根据请求和api，返回相关的数据
     */
    @Deprecated
    public Map<String, Object> globalVarForListRequest(String request, Api api, String lastSeq, int page) {
        return globalVarForListRequest(request, lastSeq, page, true, api);
    }

    /**
     * 不锁的查询
     */
    public Map<String, Object> globalVarForListRequestUnlock(String request, String lastSeq, int page) {
        return globalVarForListRequestUnlock(request, null, lastSeq, page);
    }

    public Map<String, Object> globalVarForListRequestUnlock(String request, Api api, String lastSeq, int page) {
        return globalVarForListRequest(request, lastSeq, page, false, api);
    }

    /**
     * Parses the stored global JSON with Json2Std; returns null when there is no row or the column
     * is empty.
     */
    private Map<String, Object> globalVarForListRequest(String request, String lastSeq, int page, boolean needLock, Api api) {
        String globalVar = listCacheField(kNdCacheFieldGlobalVar, request, lastSeq, page, needLock, api);
        Map<String, Object> map = null;
        if (!StringUtils.isEmpty(globalVar)) {
            map = new Json2Std(globalVar).getResultMap();
        }
        return map;
    }

    /**
     * 根据request获取 相关数据
     */
    @Deprecated
    public String listCacheField(String head, String request, String lastSeq, int page) {
        return listCacheField(head, request, lastSeq, page, null);
    }

    @Deprecated
    public String listCacheField(String head, String request, String lastSeq, int page, Api api) {
        return listCacheField(head, request, lastSeq, page, true, api);
    }

    public String listCacheFieldUnLock(String head, String request, String lastSeq, int page) {
        return listCacheFieldUnLock(head, request, lastSeq, page, null);
    }

    public String listCacheFieldUnLock(String head, String request, String lastSeq, int page, Api api) {
        return listCacheField(head, request, lastSeq, page, false, api);
    }

    /**
     * head is placed into the SELECT text, so it must be a column of cp_list_request_mstr; returns
     * "" for no row and null for a NULL column.
     */
    private String listCacheField(String head, String request, String lastSeq, int page, boolean needLock, Api api) {

        final Lock mSyncLock = needLock ? getSyncLock(api) : null;
        String string = "";
        if (needLock) {
            mSyncLock.lock();
        }
        try {
            String findReqStr = String.format(Locale.US, "select %1$s from cp_list_request_mstr where request=?" +
                    " and last_seq=? and page=%2$d and _member_id=?", head, page);
            Cursor cursor = getDb(api).rawQuery(findReqStr, toArgs(request, lastSeq, memberId()));
            if (cursor != null) {
                if (cursor.moveToFirst()) {   //有head 但是为null
                    int idx = cursor.getColumnIndex(head);//考虑到没有字段的处理
                    string = cursor.getString(idx);
                }

                cursor.close();
            }
        } catch (Exception e) {
            Logger.w(getClass(), "" + e.getMessage());
        }finally {
            if (needLock && mSyncLock != null) {
                mSyncLock.unlock();
            }
        }
        return string;
    }

    /**
     * 根据api build列表
     */
    @Deprecated
    public List<Map<String, Object>> arrayOfListRequest(String request, Api api, String lastSeq, int page, int pageSize) {
        return arrayOfListRequest(request, api, lastSeq, page, pageSize, true);
    }

    /**
     * 不锁的使用
     */
    public List<Map<String, Object>> arrayOfListRequestUnlock(String request, Api api, String lastSeq, int page, int pageSize) {
        return arrayOfListRequest(request, api, lastSeq, page, pageSize, false);
    }
    /**
     * Finds the master row for (request, lastSeq, page, member), then joins the Api's table with
     * the link rows, ordered by list_order. With a nonzero pageSize, page also sets the offset.
     * Example: page 2 and pageSize 20 give limit 20 offset 40. A pageSize of 0 returns every
     * linked row. needLock is a boxed Boolean and is unboxed here, so it must not be null.
     */
    private List<Map<String, Object>> arrayOfListRequest(String request, Api api, String lastSeq, int page, int pageSize , Boolean needLock) {

        final Lock mSyncLock = needLock ? getSyncLock(api) : null;
        if(needLock){
            mSyncLock.lock();
        }
        List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
        try {
            // 1. find request_seq
            int requestSeq = 0;
            String findReqStr = String.format(Locale.US, "select req from cp_list_request_mstr where request=? and last_seq=? and page=%1$d and _member_id=?"
                    ,page);
            Cursor cursor = getDb(api).rawQuery(findReqStr, toArgs(request, lastSeq, memberId()));
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    requestSeq = cursor.getInt(cursor.getColumnIndex("req"));
                }else {
                    // AUTOINCREMENT rowids are positive, so -1 matches no link row and the join
                    // returns an empty list when the master row is missing.
                    requestSeq = -1;
                }
                cursor.close();
            }

            // data query
            if (existCacheTable(api) == false) {
                return resultList;
            }
            String tableName = tableNameForApi(api);
            String dataStr = "";
            if(pageSize != 0) {
                dataStr = String.format(Locale.US, "select %1$s.* from %2$s,cp_list_requestd_det "
                                + "where cache_seq=%3$s._cache_seq and request_seq=%4$d order by list_order limit %5$d offset %6$d"
                        , tableName,tableName, tableName, requestSeq, pageSize, page * pageSize);
            } else {
                dataStr = String.format(Locale.US, "select %1$s.* from %2$s,cp_list_requestd_det "
                                + "where cache_seq=%3$s._cache_seq and request_seq=%4$d order by list_order "
                        ,tableName,tableName,tableName,requestSeq);
            }
            querySqlToList(resultList, dataStr, api);
        } catch (Exception e) {
            Logger.w(getClass(), "" + e.getMessage());
        }finally {
            if(needLock && mSyncLock != null){
                mSyncLock.unlock();
            }
        }
        return resultList;
    }

    private void querySqlToList(List<Map<String, Object>> resultList, String dataStr , Api api)throws IOException {
        querySqlToList(resultList, dataStr, null, api);
    }

    /**
     * Turns each cursor row into a map. The _encrypt value is expanded into a string with one
     * character per column, and a '1' at column i means that column is Base64 text to decrypt with
     * the member id. List and map markers are stripped and the JSON parsed, and column names have
     * "__" turned back into dots. The _encrypt column itself is left out of the map.
     */
    private void querySqlToList(List<Map<String, Object>> resultList, String dataStr, String[] selectionArgs, Api api) throws IOException {
        boolean fail = false;
        Cursor cursor = getDb(api).rawQuery(dataStr, selectionArgs);
        if (cursor != null) {
            try {
                String[] cols = cursor.getColumnNames();
                while (cursor.moveToNext()) {
                    Map<String, Object> row = new HashMap<String, Object>();
                    int idx = cursor.getColumnIndex("_encrypt");
                    String strVec = null;
                    if (idx > -1) {
                        int vec = cursor.getInt(idx);
                        //是否需要加解密判断
                        strVec = DbUtil.getEncryptBinaryStr(cols.length, vec);
                    }
                    for (int i = 0; i < cols.length; i++) {
                        Object val = null;
                        String col = cols[i];
                        if ("_encrypt".equals(col)) {
                            continue;
                        }
                        String r = null;
                        if (strVec != null && '1' == strVec.charAt(i)) {  //加密过
                            idx = cursor.getColumnIndex(col);
                            String encrypted = cursor.getString(idx);
                            if (encrypted != null) {
                                r = DbUtil.toDecrypt(Base64.decode(encrypted), memberId());
                                val = r;
                                // A null result, or text equal to the stored value, counts as a
                                // failed decryption; the row still gets whatever value came back.
                                if (val == null || r.equals(encrypted)) {
                                    fail = true;
                                    Logger.d(getClass(), "解密失败");
                                }
                            }
                        } else {
                            idx = cursor.getColumnIndex(col);
                            r = cursor.getString(idx);
                            val = r;
                        }

                        if (val != null && r.startsWith(CACHE_LIST_TRANLATED_SUFFIX)) {
                            r = r.substring(3);
                            val = JsonUtils.json2list(r);
                        } else if (val != null && r.startsWith(CACHE_MAP_TRANLATED_SUFFIX)) {
                            r = r.substring(4);
                            val = JsonUtils.json2map(r);
                        }

                        String key = formDbField(col);
                        row.put(key, val);
                    }
                    resultList.add(row);
                }
            } catch (Exception e) {
                Logger.w(getClass(), "catch Exception : " + e.getMessage());
            }finally {
                cursor.close();
            }
        }

        // After any failed decryption, all list master rows of the Api are expired, so the next
        // expiry check reports them stale; the call takes the Api's lock again, which a reentrant
        // lock allows when the caller already holds it.
        if (fail) {
            updateExpireforList(0, api);
            Logger.d(getClass(), "解密失败，设置缓存过期时间");
        }
    }

    /**
     * 根据内部query key查询缓存数据，用于增量同步查询后返回的数据，值可能只缓存在列表中，详情中不存在。
     */
    public Map<String, Object> dataForListRequest(String dataKey, Api api) {

        final Lock mSyncLock = getSyncLock(api);
        mSyncLock.lock();
        List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
        try {
            if (existCacheTable(api) == false) {
                return null;
            }
            String tableName = tableNameForApi(api);
            String dataStr = String.format("select * from %1$s where _key=?", tableName);
            querySqlToList(resultList, dataStr, toArgs(dataKey), api);
            Map<String, Object> data = null;
            if (!resultList.isEmpty()) {
                data = resultList.get(0);
            }
            return data;
        } catch (Exception e) {
            Logger.w(getClass(), "" + e.getMessage());
        }finally {
            mSyncLock.unlock();
        }
        return null;
    }

    /**
     * 让api 对应的内容失效
     */
    public void dictExpire(Api api) {
        deleteDetailCache(api);
        deleteListCache(api);
    }

    /**
     * 删除列表缓存
     */
    public void deleteListCache(String ids, String request, Api api) {
        final Lock mSyncLock = getSyncLock(api);
        mSyncLock.lock();
        Log.d("dbInsertPer", "deleteListCache  mSyncLock.lock();");
        try {
            if (existCacheTable(api) == false) {
                return;
            }
            String tableName = tableNameForApi(api);

            //remove request details
            String sql = String.format(Locale.US, "delete from cp_list_requestd_det "
                            + "where request_seq=(select req from cp_list_request_mstr where request=?)"
                            + " and cache_seq in ( select _cache_seq from %1$s where _entity_id=%2$d and _key in (%3$s) )"
                    , tableName, mEntityId, ids);
            getDb(api).execSQL(sql, new Object[] { request });
            Log.d("dbInsertPer","deleteListCache  cp_list_requestd_det");
            //remove list cache
            sql = String.format(Locale.US, "delete from %1$s where _entity_id=%2$d and _key in (%3$s) ", tableName, mEntityId, ids);
            getDb(api).execSQL(sql);
            Log.d("dbInsertPer", "deleteListCache  delete from %1$s");
        } catch (Exception e) {
            Logger.w(getClass(), "" + e.getMessage());
        }finally {
            mSyncLock.unlock();
            Log.d("dbInsertPer", "deleteListCache  end ");
        }
    }

    /**
     * 根据request删除列表缓存
     */
    public void deleteListCacheWithRequest(String request) {
        deleteListCacheWithRequest(request, null);
    }

    public void deleteListCacheWithRequest(final String request, Api api) {

        doDeleteListCacheWithRequest(request, api);
    }

    /**
     * Takes no lock of its own; inside updateListCache it runs under that method's lock. Links are
     * deleted first because their subquery needs the master rows that the second statement
     * removes. Rows in the Api's table are left in place; deleteUnUsedListCache later deletes rows
     * no link references.
     */
    private void doDeleteListCacheWithRequest(final String request, Api api) {

        //remove request details
        String sql = String.format(
                "delete from cp_list_requestd_det "
                        + "where request_seq in (select req from cp_list_request_mstr where request=? and _member_id=?)");
        getDb(api).execSQL(sql, new Object[] { request, memberId() });

        //remove request master
        sql = "delete from cp_list_request_mstr where request=? and _member_id=?";
        getDb(api).execSQL(sql, new Object[] { request, memberId() });
    }

    /**
     * 删除给定api的列表缓存
     */
    public void deleteListCache(Api api) {
        deleteListCache(api, true);
    }

    /**
     * Deletes links, then masters, then this entity's rows in the Api's table, and, when asked,
     * drops the table if no rows remain for any entity. Links and masters are removed even when
     * the table does not exist, because the table check comes after them.
     */
    private void deleteListCache(Api api, boolean rmEmptyTable) {

        final Lock mSyncLock = getSyncLock(api);
        mSyncLock.lock();
        try {
            //remove request details
            String sql = String.format(Locale.US,
                    "delete from cp_list_requestd_det "
                            + "where request_seq in (select req from cp_list_request_mstr where entity_id=%1$d and api_ns=? and api_name=?)"
                    , mEntityId);
            getDb(api).execSQL(sql, new Object[] { api.ns, api.name });

            //remove request master
            sql = String.format(Locale.US, "delete from cp_list_request_mstr where entity_id=%1$d and api_ns=? and api_name=?", mEntityId);
            getDb(api).execSQL(sql, new Object[] { api.ns, api.name });

            //remove list cache
            if (existCacheTable(api) == false) {
                return;
            }
            String tableName = tableNameForApi(api);
            sql = String.format(Locale.US, "delete from %1$s where _entity_id=%2$d ", tableName, mEntityId);
            getDb(api).execSQL(sql);

            //remove empty table
            if (rmEmptyTable) {
                tableName = tableNameForApi(api);
                sql = String.format("select count(*) from %1$s ", tableName);
                Cursor cursor = getDb(api).rawQuery(sql, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    int count = cursor.getInt(0);
                    if (count == 0) {
                        sql = String.format("drop table if exists %1$s ", tableName);
                        getDb(api).execSQL(sql);
                    }
                    cursor.close();
                }
            }
        } catch (Exception e) {
            Logger.w(getClass(), "" + e.getMessage());
        }finally {
            mSyncLock.unlock();
        }
    }

    /**
     * 根据api删除删除详情缓存
     */
    public void deleteDetailCache(Api api) {

        final Lock mSyncLock = getSyncLock(api);
        mSyncLock.lock();
        try {
            String sql = String.format(Locale.US, "delete from cp_detail_cache where entity_id=%1$d and api_ns=? and api_name=?", mEntityId);
            getDb(api).execSQL(sql, new Object[] { api.ns, api.name });

        } catch (Exception e) {
            Logger.w(getClass(), "" + e.getMessage());
        }finally {
            mSyncLock.unlock();
        }
    }

    /**
     * 删除未使用的列表缓存
     */
    private void deleteUnUsedListCache(Api api, int entityId) {
        if (existCacheTable(api) == false) {
            return;
        }

        String sql = String.format(Locale.US, "delete from %1$s " +
                        "where _entity_id=%2$d and _cache_seq not in (select cache_seq from cp_list_requestd_det,cp_list_request_mstr where entity_id=%3$d and request_seq=cp_list_request_mstr.req and api_ns=? and api_name=?)"
                , tableNameForApi(api), entityId, entityId);
        getDb(api).execSQL(sql, new Object[] { api.ns, api.name });
    }

    public void deleteExpiredTempCache() {
        deleteExpiredTempCache(null);
    }

    public void deleteExpiredTempCache(Api api) {

        doDeleteExpiredTempCache(api);
    }

    /**
     * Removes list masters whose expiry passed more than 30 days ago, with their links and any
     * rows they leave unreferenced, then detail rows past the same threshold. Example: a clock of
     * 3,000,000 s gives a threshold of 407,200, since 30 days is 2,592,000 s.
     */
    private void doDeleteExpiredTempCache(Api api) {

        final Lock mSyncLock = getSyncLock(api);
        mSyncLock.lock();
        long ts = System.currentTimeMillis() / 1000;  //s
        long threshold = ts - 60 * 60 * 24 * 30;
        try {
            //remove request records
            String sql = "select req,entity_id, api_ns, api_name from cp_list_request_mstr where expire<" + threshold;
            Cursor cursor = getDb(api).rawQuery(sql, null);
            int id;
            // One Api object is reused for every expired master row; its namespace and name are
            // overwritten per row, and the caller's extendInfo is copied so the cleanup runs in
            // the same database the rows came from.
            Api api2 = new Api();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int idx = cursor.getColumnIndex("req");
                    int reqSeq = cursor.getInt(idx);
                    idx = cursor.getColumnIndex("entity_id");
                    id = cursor.getInt(idx);
                    idx = cursor.getColumnIndex("api_ns");
                    api2.ns = cursor.getString(idx);
                    idx = cursor.getColumnIndex("api_name");
                    api2.name = cursor.getString(idx);
                    //need update extend info
                    if (api != null && api.extendInfo != null) {
                        api2.extendInfo = api.extendInfo;
                    }

                    //remove request details
                    sql = String.format(Locale.US, "delete from cp_list_requestd_det where request_seq=%1$d", reqSeq);
                    getDb(api).execSQL(sql);
                    sql = String.format(Locale.US, "delete from cp_list_request_mstr where req=%1$d", reqSeq);
                    getDb(api).execSQL(sql);

                    deleteUnUsedListCache(api2, id);
                }
                cursor.close();

                //remove detail cache
                sql = "delete from cp_detail_cache where expire<" + threshold;
                getDb(api).execSQL(sql);
            }
        } catch (Exception e) {
            Logger.w(getClass(), "" + e.getMessage());
        }finally {
            mSyncLock.unlock();
        }
    }

    /**
     * 清扫数据库中无用的缓存数据
     */
    public void deleteAllExpiredTempCache(){
            deleteExpiredTempCache();
            Set<String> customDbSet = DbManager.instance().getCustomDbInfo(NEW_DAO_PRE,false);
            if(customDbSet==null || customDbSet.isEmpty()){
                return;
            }
            Map<String,Object> map = new HashMap<String, Object>();
            for (String dbName:customDbSet){
                map.put("dbName",dbName);
                doDeleteExpiredTempCache(new Api("","",false,map));
            }
    }

    /**
     * 获取api 对应的表的名字
     */
    public String tableNameForApi(Api api) {
        String languageTag = api.languageSensitive ? "_" + ClientResourceUtils.getMafAcceptLanguage().replaceAll("-", "_") : "";
        return "cache_" + api.ns + "_" + api.name + languageTag;
    }

    /**
     * 判断是否存在此表
     */
    public boolean existCacheTable(String table) {
        return DbManager.instance().existTable(table);
    }

    public boolean existCacheTable(Api api) {
        String table = tableNameForApi(api);
        return DbManager.instance().existTable(getDb(api), table);
    }

    public boolean existCacheTable(Api api, String table) {
        return DbManager.instance().existTable(getDb(api), table);
    }

    /**
     * 根据Map结果集，返回数据库字段的类型
     */
    public Map<String, String> guessDict(Map<String, Object> map) {
        Map<String, String> dict = new HashMap<String, String>();
        for (String key : map.keySet()) {
            Object obj = map.get(key);
            if (obj instanceof Integer) {
                dict.put(toDbField(key), "int");
            } else if (obj instanceof Double) {
                dict.put(toDbField(key), "double");
            } else {
                dict.put(toDbField(key), "varchar");
            }
        }

        return dict;
    }

    public List<Map<String, Object>> listResultWithCondition(String cond, Api api, int page, int pageSize) {
        return listResultWithCondition(cond, api, false, page, pageSize);
    }

    /**
     * Runs a count(*) through listResultFieldWithCondition; an empty result, such as a missing
     * table, gives 0.
     */
    public int listResultCountWithCondition(String cond, Api api, boolean isMember) {
        String count = listResultFieldWithCondition("count(*)", cond, api, isMember);
        if(TextUtils.isEmpty(count)){
            return 0;
        }
        return Integer.parseInt(count);

    }

    /**
     * Runs without the Api's lock and returns the first column of the first row as a string. cond
     * is raw SQL, and an empty one becomes " 1=1 ". With isMember, rows of the current member and
     * of member "0" both match. Example: member 42 with cond "age>3" gives "... where  _member_id
     * in ('42','0') and  age>3".
     */
    public String listResultFieldWithCondition(String field, String cond, Api api, boolean isMember) {
        String result = "";
        try {

            if (StringUtils.isEmpty(cond)) {
                cond = " 1=1 ";
            }

            String memberIdStr = "";
            if (isMember == true) {
                memberIdStr = String.format(" _member_id in ('%1$s','0') and ", memberId());
            }

            if (existCacheTable(api) == false) {
                return result;
            }
            String tableName = tableNameForApi(api);
            String dataStr = String.format("select %1$s from %2$s where %3$s %4$s ",
                    toDbField(field), tableName, memberIdStr, cond);
            Cursor cursor = getDb(api).rawQuery(dataStr, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    result = cursor.getString(0);
                    break;
                }
                cursor.close();
            }
            return result;
        } catch (Exception e) {
            Logger.w(getClass(), "" + e.getMessage());
        }
        return result;
    }

    /**
     * 数据库查询
     */
    public List<Map<String, Object>> listResultWithCondition(String cond, Api api, boolean isMember, int page, int pageSize) {
        final Lock mSyncLock = getSyncLock(api);
        mSyncLock.lock();
        List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
        try {

            if (StringUtils.isEmpty(cond)) {
                cond = " 1=1 ";
            }

            String memberIdStr = "";
            if (isMember == true) {
                memberIdStr = String.format(" _member_id in ('%1$s','0') and ", memberId());
            }

            String dataStr;
            if (existCacheTable(api)) {
                String tableName = tableNameForApi(api);
                dataStr = String.format(Locale.US, "select * from %1$s where %2$s %3$s limit %4$d offset %5$d ",
                        tableName, memberIdStr, cond, pageSize, page * pageSize);

                //when pageSize is zero we should query all the data
                if (pageSize == 0) {
                    dataStr = String.format("select * from %1$s where  %2$s %3$s", tableName, memberIdStr, cond);
                }

                querySqlToList(resultList, dataStr, api);
            }
        } catch (Exception e) {
            Logger.w(getClass(), "" + e.getMessage());
        }finally {
            mSyncLock.unlock();
        }
        return resultList;
    }

    /**
     * Current member id from MemberWrapper; every member filter and every encryption call in this
     * class uses this value.
     */
    private String memberId() {
        return MemberWrapper.instance().getId();
    }

    /**
     * Converts each value with String.valueOf so it can be a bind argument; a null value becomes
     * the text "null", not a SQL NULL.
     */
    private static String[] toArgs(Object... values) {
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            args[i] = String.valueOf(values[i]);
        }
        return args;
    }

    /**
     * Sets expire to 0 on list masters and detail rows of the Api for all entities and members,
     * which makes every later expiry check for them return true.
     */
    public void setExpireForApi(Api api) {

        final Lock mSyncLock = getSyncLock(api);
        mSyncLock.lock();
        try {

            Object[] params = { api.ns, api.name };
            getDb(api).execSQL("update cp_list_request_mstr set expire=0 where api_ns=? and api_name=?", params);
            getDb(api).execSQL("update cp_detail_cache set expire=0 where api_ns=? and api_name=?", params);
        } catch (Exception e) {
            Logger.w(getClass(), "" + e.getMessage());
        }finally {
            mSyncLock.unlock();
        }
    }

    public void deleteCacheForApiNs(String apiNs) {
        deleteCacheForApiNs(apiNs, null);
    }

    public void deleteCacheForApiNs(final String apiNs, Api api) {

        doDeleteCacheForApiNs(apiNs, api);
    }

    /**
     * Deletes by namespace for the current member only, in order: links first, because their
     * subquery reads the master rows, then master rows, then detail rows. Rows in the per-API
     * tables are not touched here.
     */
    private void doDeleteCacheForApiNs(final String apiNs, Api api) {

        final Lock mSyncLock = getSyncLock(api);
        mSyncLock.lock();
        try {
            getDb(api).execSQL("delete from cp_list_requestd_det where request_seq in (select req from cp_list_request_mstr where api_ns=? and _member_id=?)",
                    new Object[] { apiNs, memberId() });
            deleteCacheForApiNs("cp_list_request_mstr", apiNs, api);
            getDb(api).execSQL("delete from cp_detail_cache where api_ns=? and member_id=?", new Object[] { apiNs, memberId() });
        } catch (Exception e) {
            Logger.w(getClass(), "" + e.getMessage());
        }finally {
            mSyncLock.unlock();
        }
    }

    private void deleteCacheForApiNs(String table, String apiNs, Api api) {
        String sql = "delete from " + table + " where api_ns=? and _member_id=?";
        getDb(api).execSQL(sql, new Object[] { apiNs, memberId() });
    }

    /**
     * Stores one param per namespace and name: an existing entry is updated, otherwise one is
     * inserted with entity_id left at its default 0. A count of 0 and a failed read both lead to
     * the insert.
     */
    public void addInformWithApiNs(Api api, String param) {

        final Lock mSyncLock = getSyncLock(api);
        mSyncLock.lock();
        try {
            String findReqStr = "select count(*) from cp_inform where api_ns=? and api_name=?";
            Cursor cursor = getDb(api).rawQuery(findReqStr, toArgs(api.ns, api.name));
            if (cursor != null) {
                if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
                    Object[] params = { param, api.ns, api.name };
                    getDb(api).execSQL("update cp_inform set param=? where api_ns=? and api_name=?", params);
                } else {
                    Object[] params = { api.ns, api.name, param };
                    getDb(api).execSQL("insert into cp_inform(api_ns,api_name,param) values(?,?,?)", params);
                }
                cursor.close();
            }
        } catch (Exception e) {
            Logger.w(getClass(), "" + e.getMessage());
        }finally {
            mSyncLock.unlock();
        }
    }

    public void deleteInformWithApiNs(Api api) {
        final Lock mSyncLock = getSyncLock(api);
        mSyncLock.lock();
        try {
            Object[] params = { api.ns, api.name };
            getDb(api).execSQL("delete from cp_inform where api_ns=? and api_name=?", params);
        } catch (Exception e) {
            Logger.w(getClass(), "" + e.getMessage());
        }finally {
            mSyncLock.unlock();
        }
    }

    public List<Map<String, Object>> informList() {
        return informList(null);
    }

    public List<Map<String, Object>> informList(Api api) {
        return doInformList(api);
    }

    /**
     * Returns every inform entry, from all entities, as a map with keys api_ns, api_name and
     * api_param; the param column is renamed api_param in the result.
     */
    private List<Map<String, Object>> doInformList(Api api) {

        final Lock mSyncLock = getSyncLock(api);
        mSyncLock.lock();
        List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
        try {
            String findReqStr = "select * from cp_inform ";
            Cursor cursor = getDb(api).rawQuery(findReqStr, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        Map<String, Object> newMap = new HashMap<String, Object>();
                        newMap.put("api_ns", cursor.getString(cursor.getColumnIndex("api_ns")));
                        newMap.put("api_name", cursor.getString(cursor.getColumnIndex("api_name")));
                        newMap.put("api_param", cursor.getString(cursor.getColumnIndex("param")));
                        resultList.add(newMap);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            Logger.w(getClass(), "" + e.getMessage());
        }finally {
            mSyncLock.unlock();
        }
        return resultList;
    }

    /**
     * Replaces dots with "__" in column names. Example: user.name is stored as user__name and
     * formDbField gives back user.name; a key that already holds "__" comes back with a dot
     * instead.
     */
    private String toDbField(String field) {
        return field.replace(".", "__");
    }

    private String formDbField(String field) {
        return field.replace("__", ".");
    }

    /**
     * Issues a column change only when an encryption map exists, the column's guessed type is not
     * varchar and the column is marked for encryption; a SQLiteException from that statement is
     * logged and not rethrown.
     */
    private void alterEncryptColumn(String tableName, String columnName, Map<String, String> encryptMap, String columnType, Api api) {
        if (encryptMap == null || encryptMap.isEmpty()) {
            return;
        }
        if ("varchar".equals(columnType)) {
            return;
        }
        if (!encryptMap.containsKey(columnName)) {
            return;
        }
        StringBuffer sb = new StringBuffer();
        sb.append("alter table " + tableName + " alter column ")
                .append(toDbField(columnName))
                .append(" varchar not null");

        try {
            getDb(api).execSQL(sb.toString());
        } catch (SQLiteException e) {
            Logger.w(getClass(), "" + e.getMessage());
        }
    }

    /**
     * Maps each column name to itself so encryption checks can use containsKey or get; a null list
     * returns null rather than an empty map.
     */
    private Map<String, String> list2Map(List<String> columnList) {
        if (columnList != null) {
            Map<String, String> encryptMap = new HashMap<String, String>();
            for (String column : columnList) {
                encryptMap.put(column, column);
            }

            return encryptMap;
        }
        return null;
    }

    /**
     * Runs "select * from" the table only to read the cursor's column names, in table order, which
     * DbUtil uses as the position basis of the _encrypt bit vector; returns null when no cursor
     * comes back.
     */
    private String[] getColumnNames(String tableName, Api api) {
        String str = "select * from " + tableName;
        Cursor cursor = getDb(api).rawQuery(str, null);
        if (cursor != null) {
            String[] names = cursor.getColumnNames();
            cursor.close();
            return names;
        }
        return null;
    }

    /**
     * Returns 1 for a lifetime under 600 seconds and 0 otherwise. Example: 599 gives 1 and 600
     * gives 0.
     */
    public int chkTemporaryYn(long expire) {
        int TEMPORARY_YN = 1;
        if (expire < 10 * 60) TEMPORARY_YN = 1;
        else TEMPORARY_YN = 0;

        return TEMPORARY_YN;
    }
}
