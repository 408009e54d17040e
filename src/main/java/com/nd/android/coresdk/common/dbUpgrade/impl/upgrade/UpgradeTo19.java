/*
 * Makes local_conversationId the primary key of the conversation table. It adds the column, fills
 * it from existing fields, then rebuilds the table. SQLite cannot change a primary key in place,
 * so the old table is renamed, a new one is created and the rows are copied across. The alter,
 * fill, rebuild and copy run in one transaction, so an exception in the try block rolls them back
 * and the step returns false.
 */
package com.nd.android.coresdk.common.dbUpgrade.impl.upgrade;

import android.database.sqlite.SQLiteDatabase;

import com.nd.android.coresdk.common.dbUpgrade.interfaces.IDbUpgrade;
import com.nd.android.coresdk.common.orm.IMDbUtils;
import com.nd.android.coresdk.common.orm.frame.DbUtils;

/**
 * 增加 conversation/local_conversationId 字段
 */
public class UpgradeTo19 implements IDbUpgrade {
    @Override
    public boolean upgrade(DbUtils dbUtils) {
        if(dbUtils == null) {
            return false;
        }

        final String tableName = "conversation";
        final String columnTo = "local_conversationId";

        // Returns false when there is no conversation table to migrate.
        if(!IMDbUtils.isTableExist(dbUtils.getDatabase(), tableName)) {
            return false;
        }

        SQLiteDatabase db = dbUtils.getDatabase();
        db.beginTransaction();
        IMDbUtils.alertColumn(db, tableName, columnTo, "TEXT");
        try {
            // Must run before the rebuild, because the new table's key is copied from this column;
            // for example, entityGroupType 1 and contactId abc give 1_abc.
            fillLocalConversationId(db);
            // 重命名为临时表，建新表后从临时表复制内容
            String tempTable = "temp";
            db.execSQL("alter table " + tableName + " rename to " + tempTable);

            db.execSQL("CREATE TABLE IF NOT EXISTS conversation ( \"local_conversationId\"  TEXT PRIMARY KEY,\"time\"  INTEGER,\"contactId\"  TEXT NOT NULL,\"entityGroupId\"  TEXT,\"conversationId\"  TEXT,\"entityGroupType\"  INTEGER,\"unReadCount\"  INTEGER,\"lastMsgId\"  TEXT )");
            // REPLACE keeps one row per key, so old rows that map to the same local_conversationId
            // collapse into whichever is copied last.
            copyConversationsFrom(db, tempTable);
            // 删除临时表
            db.execSQL("drop table " + tempTable);
            // Without this mark, endTransaction rolls everything back even when no exception
            // occurred.
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }finally {
            db.endTransaction();
        }
    }

    private static void fillLocalConversationId(SQLiteDatabase db){
        db.execSQL("update " + "conversation" +
                " set " + "local_conversationId" +
                " = " + "entityGroupType" +
                " || '_' || " + "contactId");
    }

    private static void copyConversationsFrom(SQLiteDatabase db, String oldTable) {
        db.execSQL("replace into " +  "conversation" + " ( "
                + "local_conversationId" + ","
                + "contactId" + ","
                + "time" + ","
                + "entityGroupId" + ","
                + "entityGroupType" + ","
                + "conversationId" + ","
                + "unReadCount" + ","
                + "lastMsgId" + " ) "

                + " select "
                + "local_conversationId" + ","
                + "contactId" + ","
                + "time" + ","
                + "entityGroupId" + ","
                + "entityGroupType" + ","
                + "conversationId" + ","
                + "unReadCount" + ","
                + "lastMsgId"

                + " from " + oldTable);
    }
}
