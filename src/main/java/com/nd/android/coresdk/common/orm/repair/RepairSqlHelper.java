/*
 * Opens the temporary database a repair copies into. When the file is new, onCreate runs each
 * ICopyAction's creation statements in one transaction, so the tables and indexes exist before any
 * data is copied. Corruption is only logged, and upgrades do nothing.
 */
package com.nd.android.coresdk.common.orm.repair;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nd.android.coresdk.common.orm.repair.repairAction.ICopyAction;
import com.nd.android.coresdk.common.tools.ChatLog;

import java.util.List;

public class RepairSqlHelper extends SQLiteOpenHelper {

    /**
     * The name and version come from the caller. The error handler replaces the platform's default
     * corruption handling with a log line.
     */
    RepairSqlHelper(Context paramContext, String paramString, SQLiteDatabase.CursorFactory factory, int paramInt) {
        super(paramContext, paramString, factory, paramInt, new DatabaseErrorHandler() {
            @Override
            public void onCorruption(SQLiteDatabase sqLiteDatabase) {
                ChatLog.d(RepairTools.TAG, "onCorruption: " + sqLiteDatabase);
            }
        });
    }

    @Override
    public void onCreate(SQLiteDatabase paramSQLiteDatabase) {
        paramSQLiteDatabase.beginTransaction();
        try {
            for (ICopyAction action : RepairTools.getActions()) {
                List<String> sqls = action.getSqlOnCreate();
                if (sqls != null) {
                    for (String sql : sqls) {
                        paramSQLiteDatabase.execSQL(sql);
                    }
                }
            }
            // Reached only if every statement ran; an SQLException skips it, so endTransaction
            // rolls back the whole schema and the database opens with no tables.
            paramSQLiteDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            paramSQLiteDatabase.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2) {
        //do nothing
    }
}
