/*
 * Extends ISQLiteDb's raw SQL access with transaction control, row-level insert, update and
 * delete, and structured queries, all abstract for a concrete database wrapper to supply. The
 * parameter lists match those of Android's SQLiteDatabase methods of the same names.
 */
package com.nd.smartcan.commons.util.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteStatement;

/**
 * 带事务和增删改查的数据库操作
 */
public abstract class ExtendSQLiteDb implements ISQLiteDb {

    public abstract void beginTransaction();

    public abstract void setTransactionSuccessful();

    public abstract void endTransaction();

    public abstract int delete(String table, String whereClause, String[] whereArgs);

    public abstract long insert(String table, String nullColumnHack, ContentValues values);

    public abstract long insertWithOnConflict(String table, String nullColumnHack, ContentValues values,
                                              int conflictAlgorithm);

    public abstract int update(String table, ContentValues values, String whereClause, String[] whereArgs);

    public abstract int updateWithOnConflict(String table, ContentValues values, String whereClause,
                                             String[] whereArgs, int conflictAlgorithm);

    public abstract Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                                 String groupBy, String having, String orderBy);

    /**
     * This overload adds the distinct and limit clauses to the seven-argument query.
     */
    public abstract Cursor query(boolean distinct, String table, String[] columns, String selection,
                                 String[] selectionArgs, String groupBy, String having, String orderBy, String limit);

    /**
     * Returns Android's SQLiteStatement, so an implementation needs an Android SQLite database
     * behind it.
     */
    public abstract SQLiteStatement compileStatement(String sql) throws SQLException;
}
