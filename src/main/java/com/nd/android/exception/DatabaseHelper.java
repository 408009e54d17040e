/*
 * Stores exception reports in a local SQLite table and counts them. One shared instance is created
 * through instance(), which opens the database for writing and turns on write-ahead logging.
 * onCreate builds the report table, with level, logger and message required. getCount totals all
 * rows and hasFatal counts rows at FATAL level; both give 0 or false when the query or cursor
 * fails.
 */
package com.nd.android.exception;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.nd.smartcan.commons.util.logger.Logger;

/**
 * 说明：异常上报异常信息存储类，使用DBHelper进行存储
 */

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "DatabaseHelper";
    private static final String DATABASE_NAME = "db_report_exception";
    private static final int DATABASE_VERSION = 1;

    /* 数据库配置信息 */
    private static final String DATABASE_CREATE =
            "CREATE TABLE IF NOT EXISTS"
                    + " "
                    + Constant.TABLE_NAME
                    + " ( _id integer primary key autoincrement, "
                    + Constant.TRACE_ID + " text, "
                    + Constant.ERROR_CODE + " text, "
                    + Constant.ERROR_STACK + " text, "
                    + Constant.EXTRAS + " blob, "
                    + Constant.LEVEL + " text not null, "
                    + Constant.LOGGER + " text not null, "
                    + Constant.MESSAGE + " text not null, "
                    + Constant.TIMESTAMP + " integer"
                    +");";

    private static volatile DatabaseHelper databaseHelper;

    /**
     * Synchronized so that concurrent first calls build one helper; the context from the first
     * call is the one kept.
     */
    public static synchronized DatabaseHelper instance(Context context) {
        if (null == databaseHelper) {
            databaseHelper = new DatabaseHelper(context);
        }
        return databaseHelper;
    }

    /**
     * Closes and drops the shared instance, so the next instance() call opens a new helper.
     */
    public void onDestroy() {
        databaseHelper.close();
        databaseHelper = null;
    }

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        SQLiteDatabase writableDatabase = null;
        // Opening the database here makes onCreate run at construction; a failure is only logged,
        // and later calls to getReadableDatabase try again.
        try {
            //尝试创建一个可写的数据库，如果不能写入，则打印日志
            writableDatabase = getWritableDatabase();
            if (null != writableDatabase) {
                writableDatabase.enableWriteAheadLogging();
            }
        } catch (SQLiteException e) {
            Logger.e(TAG, "connot open a writableDatabase " + e.getMessage());
        } catch (IllegalStateException e) {
            Logger.e(TAG, "the database is not open " + e.getMessage());
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // An SQL error is printed and not rethrown, so construction still completes without
            // the table.
            db.execSQL(DATABASE_CREATE);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty because the schema version is still 1; raising DATABASE_VERSION would call this
     * without changing the table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
    }


    //获取本地存储异常信息的总数
    public long getCount() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        try {
            //查询总数
            cursor = db.query(Constant.TABLE_NAME, new String[]{"count(*)"}, null, null, null,
                    null, null);
        } catch (SQLiteFullException e) {
            Logger.w(TAG, "设备剩余存储空间不足，无法存储异常信息，建议清理。catch SQLiteFullException : " + e.getMessage());
        }
        // A cursor left null by the caught exception falls through to 0, so 0 means either no rows
        // or a failed query.
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    long l = cursor.getLong(0);
                    Log.i(TAG, "count = " + l);
                    return l;
                }
            } catch (Exception e) {
                Log.w(TAG, e.getMessage());
            } finally {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * 是否含有FATAL的错误
     */
    public static boolean hasFatal(Context context) {
        DatabaseHelper helper = DatabaseHelper.instance(context);
        SQLiteDatabase dbhelper = helper.getReadableDatabase();
        Cursor cursor = null;
        try {
             // Counts rows whose level column equals FATAL's trimmed text; any count above zero
             // gives true.
             cursor = dbhelper.query(Constant.TABLE_NAME, new String[] { "count(*)" },
                    "level = ?", new String[]{ExcLevel.FATAL.toString().trim()}, null, null, null, null);
        } catch (SQLiteFullException e) {
            Logger.w(TAG, "设备剩余存储空间不足，无法存储异常信息，建议清理。catch SQLiteFullException : " + e.getMessage());
        }

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    long l = cursor.getLong(0);
                    if (l > 0) {
                        Log.i(TAG, "距离上次上报时间超过1小时，并且有致命错误，应该上传");
                        return true;
                    }
                }
            } catch (Exception e) {
                Log.w(TAG, e.getMessage());
            } finally {
                cursor.close();
            }
        }
        return false;
    }
}
