/*
 * Adds a tag TEXT column to InboxItem and an origin INT column to messages, each only when its
 * table exists and lacks the column. A missing table is skipped rather than treated as failure, so
 * any non-null argument returns true.
 */
package com.nd.android.coresdk.common.dbUpgrade.impl.upgrade;

import android.database.sqlite.SQLiteDatabase;

import com.nd.android.coresdk.common.dbUpgrade.interfaces.IDbUpgrade;
import com.nd.android.coresdk.common.orm.IMDbUtils;
import com.nd.android.coresdk.common.orm.frame.DbUtils;

public class UpgradeTo25 implements IDbUpgrade {

    @Override
    public boolean upgrade(DbUtils dbUtils) {
        if(dbUtils == null) {
            return false;
        }

        SQLiteDatabase db = dbUtils.getDatabase();
        addInboxItemTagColumn(db);
        addMessagesOriginColumn(db);

        return true;
    }

    /**
     * Checking for the column first means a rerun does not try to add it again.
     */
    private static void addInboxItemTagColumn(SQLiteDatabase db) {
        if (IMDbUtils.isTableExist(db, "InboxItem")) {
            if (!IMDbUtils.isExistColumn(db, "InboxItem", "tag")) {
                IMDbUtils.alertColumn(db, "InboxItem", "tag", "TEXT");
            }
        }
    }

    private static void addMessagesOriginColumn(SQLiteDatabase db) {
        if (IMDbUtils.isTableExist(db, "messages")) {
            if (!IMDbUtils.isExistColumn(db, "messages", "origin")) {
                IMDbUtils.alertColumn(db, "messages", "origin", "INT");
            }
        }
    }
}
