/*
 * The contract of the local SQLite cache of DAO results. A cached list page is identified by
 * request key, last sequence, page, member id, api name and namespace. A detail result is
 * identified by request key, api name, namespace and user id. Parameter order differs between
 * methods, so each call must be checked against its own signature.
 */
package com.nd.smartcan.frame.smtDao.cache;

import android.database.sqlite.SQLiteStatement;

import java.util.List;
import java.util.Map;

/**
 * The local cache of DAO results: list requests (a master row per request and page, linked to
 * the rows of the api's cache table) and detail requests.
 */
interface ICache {

    String getDbName();

    Map<String, String> getColumns(String tableName);

    boolean createCacheTable(String tableName, Map<String, String> refFields);

    boolean existTable(String tableName);

    boolean updateMstrExpire(String request, long expireValue, String apiName, String apiNs);

    List<String> getTableColumns(String tableName);

    boolean addTableColumns(String tableName, Map<String, String> fieldsInfo);

    boolean updateCacheData(String tableName, Map<String, Object> item, int memberId, int cacheSeq,
                            String keyField, Map<String, String> deRefFields, List<String> colFields);

    boolean existCacheRecord(SQLiteStatement stmt, int mseq_entity_id, String key, int mseq_member_id);

    long insertCacheRecord(SQLiteStatement stmt, List<String> colFields, Map<String, Object> stdMap,
                           Map<String, String> deRefFields, Map<String, Object> item, int memberId);

    long replaceOrInsertRequestDet(SQLiteStatement stmt, int mseq_entity_id, int cacheSeq, int order);

    /**
     * Page comes before member id, and api name before namespace, here and in the other
     * list-request lookups.
     */
    boolean existListRequest(String request, String last_seq, int page, int memberId, String api_name, String api_ns);

    /**
     * Here maxPerPage sits between page and memberId, unlike the other list-request methods.
     */
    List<Map<String, Object>> arrayOfListRequest(String cacheTable, String request, String lastSeq, int page,
                                                 int maxPerPage, int memberId, String apiName, String apiNS);

    Map<String, Object> globalVarForListRequest(String request, String last_seq, int page, int memberId,
                                                String api_name, String api_ns);

    boolean listRequestExpired(String request, String last_seq, int page, int memberId, String api_name, String api_ns);

    String listCacheField(String field, String request, String last_seq, int page, int memberId,
                          String api_name, String api_ns);

    /**
     * This takes namespace before name, like deleteDetailCache.
     */
    void deleteListCache(int entityId, String api_ns, String api_name, String table_name, boolean clear_subTbl);

    List<Map<String, Object>> searchListCache(String tableName, int page, int maxPerPage, String condition,
                                              boolean self, int user_id);

    /**
     * This overload works on a table and a condition string instead of on the identity of a cached
     * request.
     */
    String listCacheField(String tableName, String field, String condition, boolean self, int user_id);

    /**
     * This detail lookup takes api name before namespace, but detailCacheField and
     * detailRequestExpired take namespace before name.
     */
    boolean existDetailRequest(String request, String api_name, String api_ns, int user_id);

    String detailCacheField(String field, String request, String api_ns, String api_name, String key, int user_id);

    boolean detailRequestExpired(String request, String api_ns, String api_name, String key, int user_id);

    void deleteDetailCache(int entityId, String api_ns, String api_name);

    List<String> detailCacheFieldList(String field, String api_ns, String api_name, List<String> keys, int user_id);
}
