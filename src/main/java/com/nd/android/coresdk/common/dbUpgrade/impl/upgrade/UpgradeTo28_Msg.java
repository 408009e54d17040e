/*
 * Adds a flag INT column to messages when it is absent and indexes messages by status. Returns
 * false for a null argument or a missing messages table.
 */
package com.nd.android.coresdk.common.dbUpgrade.impl.upgrade;

import android.database.sqlite.SQLiteDatabase;

import com.nd.android.coresdk.common.dbUpgrade.interfaces.IDbUpgrade;
import com.nd.android.coresdk.common.orm.IMDbUtils;
import com.nd.android.coresdk.common.orm.frame.DbUtils;

public class UpgradeTo28_Msg implements IDbUpgrade {
    @Override
    public boolean upgrade(DbUtils dbUtils) {
        if(dbUtils == null) {
            return false;
        }

        SQLiteDatabase db = dbUtils.getDatabase();
        if (!IMDbUtils.isTableExist(db, "messages")) {
            return false;
        }

        if (!IMDbUtils.isExistColumn(db, "messages", "flag")) {
            IMDbUtils.alertColumn(db, "messages", "flag", "INT");
        }

        // IF NOT EXISTS makes a repeat run leave the existing index alone instead of failing.
        db.execSQL("create index if not exists index_messages_status on messages ("
                + "status" + ") ");

        return true;
    }
}
