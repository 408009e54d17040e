/*
 * Indexes messages by contentType and returns false for a null argument or a missing messages
 * table. IF NOT EXISTS lets a repeat run finish without error.
 */
package com.nd.android.coresdk.common.dbUpgrade.impl.upgrade;

import android.database.sqlite.SQLiteDatabase;

import com.nd.android.coresdk.common.dbUpgrade.interfaces.IDbUpgrade;
import com.nd.android.coresdk.common.orm.IMDbUtils;
import com.nd.android.coresdk.common.orm.frame.DbUtils;

public class UpgradeTo30 implements IDbUpgrade {

    @Override
    public boolean upgrade(DbUtils dbUtils) {
        if(dbUtils == null) {
            return false;
        }

        SQLiteDatabase db = dbUtils.getDatabase();
        if (!IMDbUtils.isTableExist(db, "messages")) {
            return false;
        }

        db.execSQL("create index if not exists index_messages_type on messages ("
            + "contentType" + ") ");
        return true;
    }
}
