/*
 * Upgrades table schemas from a JSON dictionary and records each table's applied version in the
 * maf_db_dict table of the same database. getInstance keeps one DbDict per ISQLiteDb and creates
 * the record table on first use. updateTableDict walks the array. Items with a table_name key go
 * to updateTableByColumns, and the others run their raw sql list. On both paths an item is skipped
 * unless its version is higher than the recorded one, and the new version is written only after
 * its schema statements have run.
 */
package com.nd.smartcan.commons.util.database;

import android.database.Cursor;

import com.nd.smartcan.commons.util.logger.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据字典：记录每张表的版本，按字典升级表
 * <p>
 * 字典是 JSON 数组，每项形如 {"table":"t","version":2,"sql":["create table ..."]}；
 * 版本高于已记录版本时执行该项的 sql 并记下新版本。
 */
public final class DbDict {
    private static final String TAG = "DbDict";
    private static final String DICT_TABLE = "maf_db_dict";
    /**
     * The cache is keyed by the db object itself and guarded by its own lock, so two threads
     * asking for the same db share one instance.
     */
    private static final Map<ISQLiteDb, DbDict> sInstances = new HashMap<ISQLiteDb, DbDict>();

    private final ISQLiteDb mDb;

    private DbDict(ISQLiteDb db) {
        mDb = db;
        // The "if not exists" makes this statement harmless for a database that already has the
        // record table.
        mDb.execSQL("create table if not exists " + DICT_TABLE + "(table_name varchar primary key, version integer)");
    }

    public static DbDict getInstance(ISQLiteDb db) {
        synchronized (sInstances) {
            DbDict dict = sInstances.get(db);
            if (dict == null) {
                dict = new DbDict(db);
                sInstances.put(db, dict);
            }
            return dict;
        }
    }

    /**
     * 表的版本，没有记录时返回 0
     */
    public synchronized int getVersion(String table) {
        // The query is parameterized on the table name; no row, or a null cursor, gives 0, so any
        // version of 1 or more is applied to an unknown table.
        Cursor cursor = mDb.rawQuery("select version from " + DICT_TABLE + " where table_name=?", new String[]{table});
        try {
            return cursor != null && cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 按字典升级表
     */
    public synchronized void updateTableDict(String jsonString) {
        try {
            JSONArray tables = new JSONArray(jsonString);
            for (int i = 0; i < tables.length(); i++) {
                JSONObject item = tables.getJSONObject(i);
                // Both formats may appear in one array, and each item is routed by whether it has
                // a table_name key.
                if (item.has("table_name")) {
                    updateTableByColumns(item);
                    continue;
                }
                String table = item.getString("table");
                int version = item.optInt("version", 0);
                // An equal or lower version is skipped; for example, version 2 against a recorded
                // 2 does nothing, while version 3 runs the sql.
                if (version <= getVersion(table)) {
                    continue;
                }
                JSONArray sqls = item.optJSONArray("sql");
                // A missing sql array still records the new version without running any statement.
                for (int j = 0; sqls != null && j < sqls.length(); j++) {
                    mDb.execSQL(sqls.getString(j));
                }
                // Written only after all the item's statements succeed, so a statement that throws
                // leaves the old version recorded and the item is retried next time.
                mDb.execSQL("insert or replace into " + DICT_TABLE + "(table_name, version) values(?, ?)",
                        new Object[]{table, version});
            }
        } catch (JSONException e) {
            // A JSON error stops the rest of the array, but items already processed keep their
            // schema changes and recorded versions.
            Logger.w(TAG, "updateTableDict: " + e.getMessage());
        }
    }

    /**
     * 按列定义升级表：{"table_name":t,"version":v,"columns":[[列名,类型,默认值],...],"index":[{"name","columns"}]}；
     * 类型 AUTOINCREMENT 为自增主键，列名 "primary key" 给出联合主键。表已存在时只补上缺少的列。
     */
    private void updateTableByColumns(JSONObject item) throws JSONException {
        String table = item.getString("table_name");
        int version = item.optInt("version", 0);
        if (version <= getVersion(table)) {
            return;
        }
        // The columns array is required; when it is missing, getJSONArray throws and the error is
        // caught by updateTableDict.
        JSONArray columns = item.getJSONArray("columns");
        // Whether the table exists decides between one create statement and per-column alter
        // statements.
        boolean exists = existTable(table);
        StringBuilder create = new StringBuilder();
        for (int j = 0; j < columns.length(); j++) {
            JSONArray column = columns.getJSONArray(j);
            String name = column.getString(0);
            String type = column.getString(1);
            String def = column.optString(2, "");
            String sql;
            // For this entry, the type slot holds the key column list; for example, ["primary
            // key","a,b"] becomes "primary key (a,b)".
            if ("primary key".equalsIgnoreCase(name)) {
                sql = "primary key (" + type + ")";
            } else if ("AUTOINCREMENT".equalsIgnoreCase(type)) {
                // The AUTOINCREMENT column is only used when creating a table, and it is never
                // added by alter.
                sql = name + " INTEGER PRIMARY KEY AUTOINCREMENT";
            } else {
                // The default is appended verbatim, so text defaults must carry their own quotes;
                // for example, ["n","text","'x'"] gives "n text default 'x'".
                sql = name + " " + type + (def.isEmpty() ? "" : " default " + def);
                // Only columns the table lacks are added; existing columns keep their type and
                // default even if the dictionary changed them.
                if (exists && !existColumn(table, name)) {
                    mDb.execSQL("alter table " + table + " add column " + sql);
                }
            }
            // The fragments are joined with commas; the create statement only uses them when the
            // table does not exist yet.
            create.append(create.length() == 0 ? "" : ",").append(sql);
        }
        if (!exists) {
            mDb.execSQL("create table " + table + " (" + create + ")");
        }
        JSONArray indexes = item.optJSONArray("index");
        // "if not exists" lets the same index list be replayed on every version bump.
        for (int j = 0; indexes != null && j < indexes.length(); j++) {
            JSONObject index = indexes.getJSONObject(j);
            mDb.execSQL("create index if not exists " + index.getString("name") + " on " + table
                    + " (" + index.getString("columns") + ")");
        }
        mDb.execSQL("insert or replace into " + DICT_TABLE + "(table_name, version) values(?, ?)",
                new Object[]{table, version});
    }

    private boolean existTable(String table) {
        // Existence is checked in sqlite_master so that a missing table is created rather than
        // altered.
        Cursor cursor = mDb.rawQuery("select count(*) from sqlite_master where type='table' and name=?", new String[]{table});
        try {
            return cursor != null && cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private boolean existColumn(String table, String column) {
        Cursor cursor = mDb.rawQuery("PRAGMA table_info('" + table + "')", null);
        try {
            while (cursor != null && cursor.moveToNext()) {
                // Column names are compared case-insensitively, as SQLite treats them.
                if (column.equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("name")))) {
                    return true;
                }
            }
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
