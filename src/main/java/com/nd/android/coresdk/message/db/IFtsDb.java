package com.nd.android.coresdk.message.db;

import android.database.Cursor;

import com.nd.android.coresdk.common.orm.frame.exception.DbException;

/**
 * Holds the full-text table "search" (msg_id, conv_id, content, time) of MessageSearchDb. Found
 * through the service loader; DefaultFtsDb is used when none is valid.
 */
public interface IFtsDb {

    /**
     * Whether this implementation can be used on this device.
     */
    boolean isValid();

    /**
     * The text split into the space-separated terms that are stored and searched.
     */
    String getSpiltText(String text);

    void execNonQuery(String sql) throws DbException;

    void execNonQuery(String sql, String[] bindArgs) throws DbException;

    Cursor execQuery(String sql, String[] bindArgs) throws DbException;
}
