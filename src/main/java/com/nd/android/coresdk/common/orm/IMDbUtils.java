package com.nd.android.coresdk.common.orm;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.android.coresdk.common.IMSDKGlobalVariable;
import com.nd.android.coresdk.common.Instance;
import com.nd.android.coresdk.common.orm.frame.DbUtils;
import com.nd.android.coresdk.message.db.MessageTableChecker;
import com.nd.android.im.im_orm_utils.ORMUtils;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Opens the SDK's databases and holds the column helpers the upgrade steps use.
 * <p>
 * Each user has an IM database of its own, named by IMSDKGlobalVariable.getDefaultDbName(); agent
 * users live in one common database shared by all users.
 */
public final class IMDbUtils {

    /**
     * Version of the IM database; DefaultDbUpgradeDispatcher holds the steps up to it.
     */
    public static final int IM_DB_VERSION = 33;

    /**
     * Version of the common database; IMCommonDbUpgradeListener holds the steps up to it.
     */
    public static final int COMMON_DB_VERSION = 3;

    public static final String COMMON_DB_NAME = "im_common";

    private static final Set<String> CHECKED_DBS = new HashSet<>();

    private IMDbUtils() {
    }

    /**
     * The current user's IM database. Before a user's database is opened for the first time in the
     * process, a repair that an earlier integrity check asked for is done; after it is opened, its
     * integrity is checked once per app version.
     */
    public static synchronized DbUtils createDefaultIM() {
        String dbName = IMSDKGlobalVariable.getDefaultDbName();
        boolean firstOpen = !CHECKED_DBS.contains(dbName);
        if (firstOpen) {
            MessageTableChecker.QATest();
            MessageTableChecker.repair();
        }
        DbUtils dbUtils = DbUtils.create(IMSDKGlobalVariable.getContext(), dbName, IM_DB_VERSION,
                Instance.get(IMDbUpgradeListener.class));
        if (firstOpen) {
            CHECKED_DBS.add(dbName);
            MessageTableChecker.integrityCheck(dbUtils.getDatabase());
        }
        return dbUtils;
    }

    public static DbUtils createDefaultCommon() {
        return DbUtils.create(IMSDKGlobalVariable.getContext(), COMMON_DB_NAME, COMMON_DB_VERSION,
                new IMCommonDbUpgradeListener());
    }

    public static boolean isTableExist(SQLiteDatabase db, String tableName) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select count(*) from sqlite_master where type = 'table' and name = ?",
                    new String[]{tableName});
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            ORMUtils.closeCursor(cursor);
        }
    }

    public static boolean isExistColumn(SQLiteDatabase db, String tableName, String columnName) {
        return ORMUtils.isExistColumn(db, tableName, columnName);
    }

    public static boolean alertColumn(SQLiteDatabase db, String tableName, String columnName, String type) {
        return alertColumn(db, tableName, columnName, type, "");
    }

    /**
     * Adds a column; defaultClause is SQL such as IMDbConst.DEFAULT + "-1". Failure, for example
     * when the column is already there, is only logged.
     */
    public static boolean alertColumn(SQLiteDatabase db, String tableName, String columnName, String type,
                                      String defaultClause) {
        try {
            db.execSQL("alter table " + tableName + " add column " + columnName + " " + type
                    + (defaultClause == null ? "" : defaultClause));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Adds to the messages table each named column it lacks; names and types are paired by index.
     */
    public static void doAlertColumns(DbUtils dbUtils, List<String> columnNames, List<String> columnTypes) {
        SQLiteDatabase db = dbUtils.getDatabase();
        if (!isTableExist(db, "messages")) {
            return;
        }
        for (int i = 0; i < columnNames.size(); i++) {
            if (!isExistColumn(db, "messages", columnNames.get(i))) {
                alertColumn(db, "messages", columnNames.get(i), columnTypes.get(i));
            }
        }
    }

    public static void copyColumnValue(SQLiteDatabase db, String tableName, String fromColumn, String toColumn) {
        try {
            db.execSQL("update " + tableName + " set " + toColumn + " = " + fromColumn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the database file with its journal files.
     */
    public static boolean deleteDbFile(File dbFile) {
        if (dbFile == null) {
            return false;
        }
        return SQLiteDatabase.deleteDatabase(dbFile);
    }
}
