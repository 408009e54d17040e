/*
 * Minimal raw-SQL surface that DbDict relies on: parameterized queries that return a Cursor, and
 * statement execution with or without bound arguments.
 */
package com.nd.smartcan.commons.util.database;

import android.database.Cursor;
import android.database.SQLException;

/**
 * 数据库的基本操作
 */
public interface ISQLiteDb {
    Cursor rawQuery(String sql, String[] selectionArgs);

    void execSQL(String sql);

    void execSQL(String sql, Object[] bindArgs) throws SQLException;
}
