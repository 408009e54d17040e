/*
 * Copies the conversation table as FullCopyAction does, adding an index on local_conversationId.
 * Afterwards it resets each conversation's unread count, time, read cursor and last message id.
 * When the whole-table copy fails but the columns match, it retries one row at a time, so rows on
 * either side of a bad one can still be saved.
 */
package com.nd.android.coresdk.common.orm.repair.repairAction;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.android.coresdk.common.orm.repair.RepairTools;
import com.nd.android.coresdk.conversation.ConversationBean;

import java.util.List;

public class CopyConversationAction extends FullCopyAction {

    public CopyConversationAction(){
        super(ConversationBean.class);
    }

    @Override
    protected void addIndexSql(List<String> list) {
        list.add("CREATE INDEX index_name ON conversation (local_conversationId)");
    }

    @Override
    public boolean copyData(SQLiteDatabase src, SQLiteDatabase dest) {
        //先用常规方法导数据
        boolean result = super.copyData(src, dest);
        if(result){
            clearMessageRelativeData(dest);
            return true;
        }
        if(!mSameStructure){
            //字段不同，无法复制
            return false;
        }

        //整体copy失败就逐条copy，表为空时最多尝试300条，能救回一点是一点
        Cursor cursor = null;
        int count = 0;
        try {
            // The row count drives the per-row loop. If the count query fails, count stays 0 and
            // becomes the 300-row cap below.
            cursor = rawQuery(src, "select count(*) from " + mTableName);
            if(cursor != null){
                cursor.moveToFirst();
                count = cursor.getInt(0);
            }

        }finally {
            if(cursor != null){
                cursor.close();
            }
        }

        if(count == 0){
            count = 300;
        }

        for(int i=0; i<count; i++){
            try {
                // Each call copies only the row at offset i. A row that throws is skipped and the
                // loop moves on.
                RepairTools.copyData(src, dest, mCopyDataSql + " limit 1 offset " + i, mTableName);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
        clearMessageRelativeData(dest);
        return true;
    }

    private void clearMessageRelativeData(SQLiteDatabase db){
        //修复后将会话中与消息相关的字段归零
        String sql = "update conversation set unreadcount = 0,time = 0,read_cursor = 0, lastMsgId = ''";
        db.execSQL(sql);
    }
}
