/*
 * Reads and writes ConvCompleteRecord rows in the "conv_msg_complete" table of the default IM
 * database. Message-deletion paths call into it so that deleted server ids are recorded as
 * completed ranges and are not fetched again later. addCompleteRecord is the shared step: load or
 * create the row, add the range, then save it with saveOrUpdate.
 */
package com.nd.android.coresdk.business.convMsgComplete;

import android.database.Cursor;
import android.text.TextUtils;

import com.nd.android.coresdk.common.orm.IMDbUtils;
import com.nd.android.coresdk.common.orm.frame.DbUtils;
import com.nd.android.coresdk.common.orm.frame.exception.DbException;
import com.nd.android.coresdk.common.orm.frame.sqlite.Selector;
import com.nd.android.coresdk.message.IMSDKMessageUtils;
import com.nd.android.coresdk.message.interfaces.IMessage;
import com.nd.sdp.im.transportlayer.Utils.IMLogger;

/**
 * 消息补全记录的数据库操作类
 */

public class ConvCompleteRecordDbOperator {
    /** 根据会话id获取消息补全的记录 */
    public static ConvCompleteRecord getCompleteRecord(String convId) {
        DbUtils db = IMDbUtils.createDefaultIM();
        try {
            // A DbException is logged and turned into a null return, so callers treat a failed
            // read like a missing row.
            return db.findFirst(Selector.from(ConvCompleteRecord.class).where("conv_id", "=", convId), "conv_msg_complete");
        } catch (DbException e) {
            e.printStackTrace();
            IMLogger.w("ConvCompleteRecordDbOperator", "getCompleteRecord error:" + e.getMessage());
        }

        return null;
    }

    /** 保存消息补全的记录 */
    public static void saveCompleteRecord(ConvCompleteRecord convCompleteRecord) {
        DbUtils db = IMDbUtils.createDefaultIM();
        try {
            db.saveOrUpdate(convCompleteRecord, "conv_msg_complete");
        } catch (DbException e) {
            e.printStackTrace();
            IMLogger.w("ConvCompleteRecordDbOperator", "saveCompleteRecord error:" + e.getMessage());
        }
    }

    /**
     * 删除消息前，将可补全的范围保存到本地，方便后续的补全
     */
    public static void saveConvCompleteRecordsOnMessageDelete(IMessage message) {
        // Only server messages have ids worth recording; the deleted id is stored as the single-id
        // range [id, id].
        if (!IMSDKMessageUtils.isLocalMessage(message)) {
            ConvCompleteRecordDbOperator.addCompleteRecord(
                    message.getConversationId(), new long[]{message.getMsgId(), message.getMsgId()});
        }
    }

    /**
     * 删除所有消息后，将可补全的范围保存到本地，方便后续的补全
     */
    public static void saveConvCompleteRecordsOnAllMessageDelete(String conversationId) {
        DbUtils db = IMDbUtils.createDefaultIM();
        Cursor c = null;
        try {
            // Takes the max and min msgid of this conversation's messages with status 6 or 3 and
            // below the fixed bound given as the last argument; this query has to run before the
            // messages are removed.
            c = db.getDatabase().rawQuery("" +
                    "select max(msgid) as maxmsgid," +
                    "min(msgid) as minmsgid from messages where conversationId=? " +
                    "and status in(?,?) " +
                    "and msgid<? ", new String[]{
                    conversationId,
                    Integer.toString(6),
                    Integer.toString(3),
                    "4611686016279904256"
            });

            if (c != null && c.moveToFirst()) {
                long max = c.getLong(0);
                long min = c.getLong(1);

                // Only a range with both ends positive is recorded.
                if (max > 0 && min > 0) {
                    ConvCompleteRecordDbOperator.addCompleteRecord(conversationId, new long[] {min, max});
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            IMLogger.w("ConvCompleteRecordDbOperator", "saveConvCompleteRecordsOnAllMessageDelete error:" + e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * 添加补全的记录
     */
    static void addCompleteRecord(String conversationId, long[] record) {
        // A missing row, or one without a conversation id, is replaced by a new record keyed on
        // conversationId before the range is added and saved.
        ConvCompleteRecord completeRecord = getCompleteRecord(conversationId);
        if (completeRecord == null || TextUtils.isEmpty(completeRecord.getConversationId())) {
            completeRecord = new ConvCompleteRecord();
            completeRecord.setConversationId(conversationId);
        }

        completeRecord.addRecord(record);
        saveCompleteRecord(completeRecord);
    }
}
