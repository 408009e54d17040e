/*
 * Keeps one open connection per database name, created on first use through the application that
 * SdkManager holds. Opening before the application is set throws IllegalStateException. The first
 * time a named database is opened, the cp_ tables and indexes are copied from the default
 * database's schema. Table and column checks, and listing database files by prefix, support the
 * callers.
 */
package com.nd.smartcan.datalayer.db;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;

import com.nd.smartcan.commons.util.database.ExtendSQLiteDb;
import com.nd.smartcan.commons.util.database.ISQLiteDb;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.datalayer.cache.CacheProxyDb;
import com.nd.smartcan.datalayer.manager.SdkManager;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Opens the data layer's SQLite databases in the application's database folder: the default one,
 * whose tables the dictionary of CacheProxyDb defines, and named ones, which get the same cache
 * tables (cp_*) when they are opened.
 */
public final class DbManager {

    private static final String TAG = "DbManager";
    private static final String DEFAULT_DB_NAME = "datalayer";
    /**
     * volatile, so the double-checked locking in instance publishes a fully built object.
     */
    private static volatile DbManager sInstance;

    /**
     * All access goes through the mDbs lock.
     */
    private final Map<String, ExtendSQLiteDb> mDbs = new HashMap<>();

    private DbManager() {
    }

    public static DbManager instance() {
        if (sInstance == null) {
            synchronized (DbManager.class) {
                if (sInstance == null) {
                    sInstance = new DbManager();
                }
            }
        }
        return sInstance;
    }

    public ISQLiteDb getDb() {
        return getExtendDb();
    }

    public ExtendSQLiteDb getExtendDb() {
        return open(DEFAULT_DB_NAME);
    }

    /**
     * Synchronized, so a second caller of a new named database waits until its cache tables are
     * made.
     */
    public synchronized ExtendSQLiteDb getExtendDb(String dbName) {
        // Null, blank or default names use the default database and skip the table copy.
        if (dbName == null || dbName.trim().isEmpty() || DEFAULT_DB_NAME.equals(dbName)) {
            return getExtendDb();
        }
        boolean isNew;
        ExtendSQLiteDb db;
        // isNew is decided before open adds the name. Because the method is synchronized, only the
        // first caller copies the tables.
        synchronized (mDbs) {
            isNew = !mDbs.containsKey(dbName);
            db = open(dbName);
        }
        if (isNew) {
            copyCacheTables(db);
        }
        return db;
    }

    private ExtendSQLiteDb open(String dbName) {
        synchronized (mDbs) {
            ExtendSQLiteDb db = mDbs.get(dbName);
            if (db == null) {
                Application app = SdkManager.sharedManager().getApp();
                if (app == null) {
                    throw new IllegalStateException("the data layer has no application yet");
                }
                // Private mode, no cursor factory; the raw database is wrapped.
                db = new SQLiteDatabaseWrapper(app.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
                mDbs.put(dbName, db);
            }
            return db;
        }
    }

    /**
     * Creates in a named database each cache table and index of the default database that it
     * lacks.
     */
    private void copyCacheTables(ExtendSQLiteDb target) {
        // Obtains the CacheProxyDb singleton first, so anything its creation sets up happens
        // before the schema is read.
        CacheProxyDb.instance();
        // The escaped underscore matches a literal "cp_" prefix. "sql is not null" skips SQLite's
        // automatic indexes. Ordering type descending puts tables before the indexes that need
        // them.
        Cursor cursor = getExtendDb().rawQuery("select type, name, sql from sqlite_master where sql is not null"
                + " and tbl_name like 'cp\\_%' escape '\\' order by type desc", null);
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                // Objects that already exist are skipped, so copying again adds only what is
                // missing.
                if (!exist(target, cursor.getString(0), cursor.getString(1))) {
                    target.execSQL(cursor.getString(2));
                }
            }
        } catch (Exception e) {
            // The first failure stops the copy of the rest and is logged, not thrown.
            Logger.w(TAG, "copy cache tables: " + e.getMessage());
        } finally {
            cursor.close();
        }
    }

    private static boolean exist(ExtendSQLiteDb db, String type, String name) {
        Cursor cursor = db.rawQuery("select count(*) from sqlite_master where type=? and name=?", new String[]{type, name});
        if (cursor == null) {
            return false;
        }
        try {
            // An empty result counts as not existing.
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    public boolean existTable(String tableName) {
        return existTable(getExtendDb(), tableName);
    }

    public boolean existTable(ExtendSQLiteDb db, String tableName) {
        // A null database or name is reported as absent.
        if (db == null || tableName == null) {
            return false;
        }
        return exist(db, "table", tableName);
    }

    public static boolean existColumn(ExtendSQLiteDb db, String tableName, String columnName) {
        Cursor cursor = db.rawQuery("PRAGMA table_info('" + tableName + "')", null);
        if (cursor == null) {
            return false;
        }
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                // Column names match case-insensitively; for example "ID" finds a column named
                // "id".
                if (cursor.getString(nameIndex).equalsIgnoreCase(columnName)) {
                    return true;
                }
            }
            return false;
        } finally {
            cursor.close();
        }
    }

    /**
     * Names of the application's databases that start with the prefix; with stripPrefix the
     * prefix is cut off.
     */
    public Set<String> getCustomDbInfo(String prefix, boolean stripPrefix) {
        // Keeps databaseList order and drops names that become equal once the prefix is stripped.
        Set<String> names = new LinkedHashSet<>();
        Application app = SdkManager.sharedManager().getApp();
        if (app == null || prefix == null) {
            return names;
        }
        for (String name : app.databaseList()) {
            // SQLite's side files are skipped. For example, with prefix "m_", the files "m_a" and
            // "m_a-journal" give {"a"} when stripped.
            if (name.startsWith(prefix) && !name.endsWith("-journal") && !name.endsWith("-wal") && !name.endsWith("-shm")) {
                names.add(stripPrefix ? name.substring(prefix.length()) : name);
            }
        }
        return names;
    }
}
