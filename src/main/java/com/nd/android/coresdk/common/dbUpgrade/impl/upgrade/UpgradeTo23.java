/*
 * Marks the current user's own unread messages as read, then recounts unread messages for each
 * conversation that had a nonzero count. Returns false only for a null argument or a missing
 * messages table.
 */
package com.nd.android.coresdk.common.dbUpgrade.impl.upgrade;

import android.database.sqlite.SQLiteDatabase;

import com.nd.android.coresdk.common.IMSDKGlobalVariable;
import com.nd.android.coresdk.common.dbUpgrade.interfaces.IDbUpgrade;
import com.nd.android.coresdk.common.orm.IMDbUtils;
import com.nd.android.coresdk.common.orm.frame.DbUtils;

public class UpgradeTo23 implements IDbUpgrade {
	@Override
	public boolean upgrade(DbUtils dbUtils) {
        if(dbUtils == null) {
            return false;
        }

        SQLiteDatabase db = dbUtils.getDatabase();
        if (!IMDbUtils.isTableExist(db, "messages")) {
            return false;
        }

        //当前用户发送的消息,isRead字段值为0的统一修改成1
        db.execSQL("update messages set isread = 1 where messages.sender = ? and isread = 0",
                new Object[]{IMSDKGlobalVariable.getCurrentUri()});

        //更新conversation表的unReadCount字段,与messages表一致.
        if (IMDbUtils.isTableExist(db, "conversation")) {
            // Runs after the isread update, so the recount leaves out the user's own messages. In
            // the subquery, the bare conversationId is the messages column. Conversations at 0
            // stay untouched, while a count of 5 with 3 unread rows left becomes 3.
            db.execSQL("update conversation set unReadCount = (select count(1) from messages where conversation.conversationid=conversationId and messages.isRead=0) where unReadCount > 0");
        }

        return true;
	}
}
