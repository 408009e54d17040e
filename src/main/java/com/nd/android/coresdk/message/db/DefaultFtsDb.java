/*
 * Runs full-text statements against an FTS4 table named search in the database that
 * IMDbUtils.createDefaultIM returns. Every statement goes through getDbUtils, which runs the
 * CREATE statement again whenever the returned database object differs from the one last checked.
 * Only after that does it remember the new database. A failed create is reported through
 * MessageSearchDb.uploadError and rethrown. Bound-argument statements and queries wrap any
 * exception in DbException.
 */
package com.nd.android.coresdk.message.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.android.coresdk.common.orm.IMDbUtils;
import com.nd.android.coresdk.common.orm.frame.exception.DbException;
import com.nd.android.coresdk.common.orm.frame.DbUtils;

/**
 * The search table as an SQLite FTS4 table in the current user's IM database, created on first
 * use. Text is split by SplitWordHelper.
 */
public class DefaultFtsDb implements IFtsDb {

    static final String CREATE_TABLE_SQL =
            "CREATE VIRTUAL TABLE IF NOT EXISTS search USING fts4(msg_id, conv_id, content, time)";

    /**
     * The database the table was last made sure of; a user switch gives another one.
     */
    private SQLiteDatabase checkedDatabase;

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public String getSpiltText(String text) {
        return SplitWordHelper.getSplitWord().split(text);
    }

    @Override
    public void execNonQuery(String sql) throws DbException {
        getDbUtils().execNonQuery(sql);
    }

    @Override
    public void execNonQuery(String sql, String[] bindArgs) throws DbException {
        try {
            // A null bindArgs becomes an empty array, since execSQL with bind arguments rejects a
            // null array.
            getDbUtils().getDatabase().execSQL(sql, bindArgs == null ? new Object[0] : bindArgs);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    @Override
    public Cursor execQuery(String sql, String[] bindArgs) throws DbException {
        try {
            return getDbUtils().getDatabase().rawQuery(sql, bindArgs);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /**
     * Synchronized so two threads cannot both see an unchecked database and race on
     * checkedDatabase.
     */
    private synchronized DbUtils getDbUtils() throws DbException {
        DbUtils dbUtils = IMDbUtils.createDefaultIM();
        if (checkedDatabase != dbUtils.getDatabase()) {
            try {
                dbUtils.execNonQuery(CREATE_TABLE_SQL);
            } catch (DbException e) {
                MessageSearchDb.uploadError(e);
                throw e;
            }
            // Set only after the create succeeded, so a failure leaves the next call to try the
            // create again.
            checkedDatabase = dbUtils.getDatabase();
        }
        return dbUtils;
    }
}
