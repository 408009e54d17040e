/*
 * Builds a key for messages that have none, using their conversation and message ids. Returns
 * false for a null argument or a missing messages table.
 */
package com.nd.android.coresdk.common.dbUpgrade.impl.upgrade;

import android.database.sqlite.SQLiteDatabase;

import com.nd.android.coresdk.common.dbUpgrade.interfaces.IDbUpgrade;
import com.nd.android.coresdk.common.orm.IMDbUtils;
import com.nd.android.coresdk.common.orm.frame.DbUtils;

/**
 * 为localMsgId为空的消息记录补全localMsgId
 */
public class UpgradeTo31 implements IDbUpgrade {

    @Override
    public boolean upgrade(DbUtils dbUtils) {
        if(dbUtils == null) {
            return false;
        }

        SQLiteDatabase db = dbUtils.getDatabase();
        if (!IMDbUtils.isTableExist(db, "messages")) {
            return false;
        }

        // Only null keys change: conversationId c1 and msgId 42 give c1_42, and rows that already
        // hold any value, even empty text, are kept.
        db.execSQL("update messages set localMsgId = " +
                "conversationId" + " || '_'" +
                "|| " + "msgId" + " where localMsgId is null ");

        return true;
    }
}
