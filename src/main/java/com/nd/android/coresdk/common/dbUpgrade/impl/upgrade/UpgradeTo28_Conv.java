/*
 * Adds a read_cursor column to conversation and fills it with the highest message id already read
 * in each conversation. Returns false for a null argument or a missing conversation table, and
 * true otherwise.
 */
package com.nd.android.coresdk.common.dbUpgrade.impl.upgrade;

import android.database.sqlite.SQLiteDatabase;

import com.nd.android.coresdk.common.dbUpgrade.interfaces.IDbUpgrade;
import com.nd.android.coresdk.common.orm.IMDbUtils;
import com.nd.android.coresdk.common.orm.frame.DbUtils;

public class UpgradeTo28_Conv implements IDbUpgrade {
    @Override
    public boolean upgrade(DbUtils dbUtils) {
        if(dbUtils == null) {
            return false;
        }

        SQLiteDatabase db = dbUtils.getDatabase();
        if (!IMDbUtils.isTableExist(db, "conversation")) {
            return false;
        }

        // The column is filled only when it is new, so a rerun keeps any cursors already stored.
        if(!IMDbUtils.isExistColumn(db, "conversation", "read_cursor")) {
            IMDbUtils.alertColumn(db, "conversation", "read_cursor", "INT");
            if(IMDbUtils.isTableExist(db, "messages")) {
                // For example, read msgids 10 and 12 give a cursor of 12. MAX over no rows is
                // NULL, so a conversation whose messages are all unread gets NULL. A conversation
                // with no messages fails the EXISTS test and keeps its value.
                db.execSQL("update conversation set read_cursor = " +
                        "(select max(msgid) from messages where isRead = 1 and messages.conversationId = conversation.conversationId) \n" +
                        "where exists (select * from messages where messages.conversationId = conversation.conversationId)");
            }
        }

        return true;
    }
}
