/*
 * Reads and writes chat messages in the single "messages" table and keeps the full-text search
 * index (MessageSearchDb) in step with inserts, recalls and deletes. Writes go through
 * saveOrUpdate or saveMessageOnReceived, which run every IMessageProcessor's beforeSaveToDb hook
 * before the row is stored. Reads go through findMessageBySelector or getMessageListBySelector and
 * then prepareReadMessage, which runs afterReadFromDb and rebuilds the header, extension and body.
 * List reads also check for rows that share a msgId and conversation, and report them. The
 * processor list is filled once, in the static initializer, and every method in the class shares
 * it.
 */
package com.nd.android.coresdk.message.db;

import android.database.Cursor;
import android.text.TextUtils;

import com.nd.android.coresdk.common.IMSDKGlobalVariable;
import com.nd.android.coresdk.common.Instance;
import com.nd.android.coresdk.common.orm.IMDbUtils;
import com.nd.android.coresdk.common.orm.frame.DbUtils;
import com.nd.android.coresdk.common.orm.frame.exception.DbException;
import com.nd.android.coresdk.common.orm.frame.sqlite.Selector;
import com.nd.android.coresdk.common.orm.frame.sqlite.WhereBuilder;
import com.nd.android.coresdk.common.tools.ArrayUtils;
import com.nd.android.coresdk.common.tools.ErrorUtils;
import com.nd.android.coresdk.message.body.impl.BoxMessageBody;
import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.android.coresdk.message.interfaces.IMessage;
import com.nd.android.coresdk.message.pool.DeletedMessagePool;
import com.nd.sdp.android.proxylayer.ServiceLoaderUtils;
import com.nd.sdp.im.imcore.IMCore;
import com.nd.sdp.im.transportlayer.Utils.IMLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MessageDbOperator {
    /**
     * Filled once from the ServiceLoader when the class loads. Each processor may replace the
     * message, and the next processor receives that result, so their order sets the outcome. A
     * processor returning null or a message without ids makes the save stop quietly.
     */
    private final static List<IMessageProcessor> processors = new ArrayList<>();

    static {
        for (IMessageProcessor processor : ServiceLoaderUtils.getFromServiceLoader(IMessageProcessor.class)) {
            processors.add(processor);
        }
    }

    /**
     * Only static helpers live here, so no instances are made.
     */
    private MessageDbOperator() {
    }

    /**
     * Returns false only for a message that lacks its ids, or when the database write throws. It
     * returns true when nothing is written: the message isn't meant for the database, its local id
     * is in the DeletedMessagePool, or a processor left it without ids. The pool check stops a
     * message that was deleted locally from being written back by a late update.
     */
    public static boolean saveOrUpdate(IMMessage message) {
        if (!isValidMessage2(message)) {
            return false;
        }
        if (!message.isSaveDb())
            return true;

        if (Instance.get(DeletedMessagePool.class).contains(message.getLocalMsgID())) {
            return true;
        }
        // pack runs before the processors, so they see the packed form of the message.
        message.pack();
        for (IMessageProcessor processor : processors) {
            message = processor.beforeSaveToDb(message);
        }
        // Checked again because a processor may have returned null or cleared an id.
        if (!isValidMessage2(message))
            return true;
        DbUtils db = IMDbUtils.createDefaultIM();
        String tableName = getTableName(message.getConversationId());

        try {
            db.saveOrUpdate(message, tableName);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            String errorLog = "saveOrUpdate message error:" + e.getMessage() + ",msg:" + message.getDebugString();
            IMLogger.e("MessageDbOperator", errorLog);
            ErrorUtils.uploadError("saveOrUpdate message", 3, errorLog, e);
            return false;
        }
    }

    /**
     * Saves an incoming message and, when another stored message in the same conversation has the
     * same replaceId, overwrites that message instead of adding a new one. False means no DB
     * handle, no ids, or an incoming message older than the one it would replace. Example: the
     * stored message has msgId 120 and the incoming one has 100, so 120 > 100 and the incoming
     * message is dropped. Database errors are thrown to the caller, not caught.
     */
    public static boolean saveMessageOnReceived(IMMessage message) throws DbException {
        IMLogger.i("MessageDbOperator", "saveMessageOnReceived msg:" + message.getDebugString());
        DbUtils db = IMDbUtils.createDefaultIM();
        if (db == null) {
            IMLogger.i("MessageDbOperator", "saveMessageOnReceived dbUtils == null msg:" + message.getDebugString());
            return false;
        }
        if (!isValidMessage2(message)) {
            IMLogger.i("MessageDbOperator", "saveMessageOnReceived !isValidMessage(message) msg:" + message
                    .getDebugString());
            return false;
        }
        if (!message.isSaveDb()) {
            IMLogger.i("MessageDbOperator", "saveMessageOnReceived !message.isSaveDb() msg:" + message
                    .getDebugString());
            return true;
        }

        String toBeReplaceReplaceId = message.getReplaceId();
        {
            // getReplaceMessage returns null for an empty replaceId, so messages without one skip
            // this block and are saved as new.
            IMMessage toBeReplaceMsg = getReplaceMessage(message.getConversationId(), toBeReplaceReplaceId);
            if (toBeReplaceMsg != null) {
                if (toBeReplaceMsg.getMsgId() > message.getMsgId()) {
                    IMLogger.i(
                            "MessageDbOperator",
                            "saveMessageOnReceived is order then toBeReplaced msg:" + message
                                    .getDebugString());
                    return false;
                }

                IMLogger.i("MessageDbOperator", "saveMessageOnReceived replaceid=" + toBeReplaceReplaceId
                        + ", toBeReplaced:" + toBeReplaceMsg.getDebugString() + ",src:" + message.getDebugString());
                boolean isNeedReplaceTime = true;
                if (message.getBody() instanceof BoxMessageBody) {
                    isNeedReplaceTime = ((BoxMessageBody) message.getBody()).isNeedReplaceTime();

                }

                // Taking over the stored message's local id makes the write below update that row
                // rather than add a second one.
                message.setLocalMessageId(toBeReplaceMsg.getLocalMsgID());
                // A box body can ask to keep the old position. The stored time, read flag and
                // msgId are then carried over, so the message stays where it was in the list and
                // keeps its read state.
                if (!isNeedReplaceTime) {
                    message.setTime(toBeReplaceMsg.getTime());
                    message.setRead(toBeReplaceMsg.isRead());
                    message.setMsgId(toBeReplaceMsg.getMsgId());
                }
            }
        }

        saveWithoutTransaction(message, db);
        return true;
    }

    /**
     * Uses the DbUtils call that opens no transaction of its own. The search index is updated
     * before the processors run, so it is built from the unprocessed message.
     */
    private static void saveWithoutTransaction(IMMessage message, DbUtils dbUtils) throws DbException {
        if (message == null || !isValidMessage2(message)) {
            IMLogger.e(
                    "MessageDbOperator", "saveWithoutTransaction message is not valid msg:"
                            + message.getDebugString());
            return;
        }

        {
            //对于这两种recallFlag，删除全文索引
            int recallFlag = message.getRecallFlag();
            // A recall flag of 5 or 2 removes the message from the full-text index, and any other
            // value stores or refreshes it there.
            if (recallFlag == 5 || recallFlag == 2) {
                MessageSearchDb.delete(message.getLocalMsgID());
            } else {
                MessageSearchDb.saveMessage(message);
            }
        }

        for (IMessageProcessor processor : processors) {
            message = processor.beforeSaveToDb(message);
        }
        if (!isValidMessage2(message)) {
            return;
        }

        dbUtils.saveOrUpdateWithNoTransaction(message, getTableName(message.getConversationId()));
        IMLogger.i("MessageDbOperator", "saveWithoutTransaction msg:" + message.getDebugString());
    }

    /**
     * Runs a caller-supplied query and returns true only when it yields at least one row. An empty
     * query, a missing messages table, a null cursor or any exception all give false.
     */
    public static boolean isAbandon(String sql) {
        if (TextUtils.isEmpty(sql)) {
            return false;
        }
        DbUtils db = IMDbUtils.createDefaultIM();
        try {
            if (!db.tableIsExist(IMMessage.class, "messages")) {
                return false;
            }
            Cursor cursor = db.execQuery(sql);
            if (cursor == null) {
                return false;
            }
            int results = cursor.getCount();
            cursor.close();
            if (results > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            IMLogger.e("MessageDbOperator", "isAbandon error=" + e.getMessage());
        }
        return false;
    }

    /**
     * Finds the newest unread message in the conversation; the true flag sorts descending, as
     * getLatestMessage relies on. It sends that message to the IM service as the read mark, then
     * flags every row of the conversation as read. Returns true also when nothing was unread, and
     * false only for an empty id, no DB or an error.
     */
    public static boolean setAllMessageRead(String cid) {
        if (TextUtils.isEmpty(cid)) {
            return false;
        }
        DbUtils db = IMDbUtils.createDefaultIM();
        if (db == null) {
            return false;
        }

        try {
            IMMessage first = db.findFirst(Selector.from(IMMessage.class, "messages").where("conversationId", "=",
                    cid).and("isRead", "=", 0).orderBy("time", true), "messages");
            if (first != null) {
                IMCore.instance.getMessageService().markMessageRead(prepareReadMessage(first));
                // The conversation id is put straight into the SQL text, so escapeSqlValue doubles
                // its quotes first.
                db.execNonQuery("update messages set isRead = 1 where conversationId = '" + escapeSqlValue(cid)
                        + "'");
            }
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            IMLogger.e("MessageDbOperator", "setAllMessageRead error=" + e.getMessage());
        }

        return false;
    }

    /**
     * Marks as read every unread message in the conversation up to and including msgId. A null
     * dbUtils falls back to the default IM database.
     */
    public static boolean syncMessageRead(String cid, long msgId, DbUtils dbUtils) {
        if (cid == null)
            return false;
        DbUtils db = dbUtils == null ? IMDbUtils.createDefaultIM() : dbUtils;
        try {
            // "msgId < msgId + 1" is the same as "<= msgId": with msgId 50, rows 50 and below are
            // marked.
            long timeId = msgId + 1;
            db.execNonQuery("update " + getTableName(cid) + " set isRead = 1 where isRead = 0 and msgId < "
                    + timeId + " and conversationId = '" + escapeSqlValue(cid) + "'");
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            IMLogger.e("MessageDbOperator", "syncMessageRead error=" + e.getMessage());
        }
        return false;
    }

    /**
     * The index entry is removed only after the row delete succeeds. If the delete throws, the
     * index is left as it was.
     */
    public static boolean deleteMessage(IMMessage msg) {
        if (msg == null) {
            return false;
        }
        DbUtils db = IMDbUtils.createDefaultIM();
        try {
            db.delete(msg, getTableName(msg.getConversationId()));
            //删除全文索引
            MessageSearchDb.delete(msg.getLocalMsgID());
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            IMLogger.e("MessageDbOperator", "deleteMessage error=" + e.getMessage());
        }
        return false;
    }

    /**
     * Removes every row of the conversation, then its whole search index. An empty id is rejected
     * so the delete can't run without a conversation filter.
     */
    public static boolean deleteAllMessage(String cid) {
        if (TextUtils.isEmpty(cid)) {
            return false;
        }
        DbUtils db = IMDbUtils.createDefaultIM();
        String tableName = getTableName(cid);
        try {
            db.delete(IMMessage.class, WhereBuilder.b("conversationId", "=", cid), tableName);
            //删除全文索引
            MessageSearchDb.deleteAll(cid);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            IMLogger.e("MessageDbOperator", "deleteAllMessage error=" + e.getMessage());
        }
        return false;
    }

    /**
     * Returns up to count messages strictly older than time, newest first. A time of 0 means "from
     * the newest". Rows with an empty rawMessage are left out, and a count below 1 gives an empty
     * list.
     */
    public static List<IMMessage> getEarlierMessages(String cid, long time, int count) {
        List<IMMessage> messages = new ArrayList<>();
        if (count < 1)
            return messages;

        if (time == 0)
            time = Long.MAX_VALUE;

        Selector from = Selector.from(IMMessage.class, getTableName(cid)).distinct().where(
                "time", "<", time).and("rawMessage", "<>", "").and("conversationId", "=", cid).orderBy("time",
                true).limit(count);
        return getMessageListBySelector(from);
    }


    /**
     * 获取指定msg_id以前的消息
     */
    public static List<IMMessage> getEarlierMessages(String cid, IMessage anchor, int count) {
        // Paging is done by a composite key: (time >> 32) * 10000000 + msgId % 10000000. Example:
        // an anchor whose time shifts down to 5 and whose msgId is 12345678 gives 5 * 10000000 +
        // 2345678 = 52345678. Rows with a smaller key are returned, newest first.
        List<IMMessage> messages = new ArrayList<>();
        if (count < 1) {
            return messages;
        }

        Selector from = Selector.from(IMMessage.class, getTableName(cid)).distinct();
        if (anchor != null) {
            from.where("(time >> 32) * 10000000 + (msgid % 10000000)",
                    "<",
                    ((anchor.getTime() >> 32) * 10000000L + anchor.getMsgId() % 10000000L));
        } else {
            // With no anchor, a where clause that is always true gives the later and() calls
            // something to attach to.
            from.where("1", "=", 1);
        }

        // Sorting uses the shifted time first and then msgid; the true flag makes the msgid part
        // descending too, which matches the composite key.
        from.and("rawMessage", "<>", "").
                and("conversationId", "=", cid).
                orderBy("time >> 32 desc,msgid", true).limit(count);

        return getMessageListBySelector(from);
    }

    /**
     * Unlike the earlier-messages query, time is inclusive here (>=) and results are oldest first.
     * A limit of 0 or less returns every match.
     */
    public static List<IMMessage> getLaterMessages(String cid, long time, int limit) {
        Selector from = Selector.from(IMMessage.class, getTableName(cid)).where("time", ">=", time)
                .and("rawMessage", "<>", "").and("conversationId", "=", cid).orderBy("time", false);
        if (limit > 0) {
            from = from.limit(limit);
        }
        return getMessageListBySelector(from);
    }


    /**
     * 获取指定msg_id之后的消息
     */
    public static List<IMMessage> getLaterMessages(String cid, IMessage anchor, int limit) {
        // Uses the same composite key as the earlier-messages variant but with a strict ">", so
        // the anchor itself is left out. There is no distinct here, and results are sorted by time
        // ascending.
        Selector from = Selector.from(IMMessage.class, getTableName(cid));
        if (anchor != null) {
            from.where("(time >> 32) * 10000000 + (msgid % 10000000)",
                    ">",
                    ((anchor.getTime() >> 32) * 10000000L + anchor.getMsgId() % 10000000L));
        } else {
            from.where("1", "=", 1);
        }

        from.and("rawMessage", "<>", "");
        from.and("conversationId", "=", cid).orderBy("time", false);

        return getMessageListBySelector(limit > 0 ? from.limit(limit) : from);
    }


    /**
     * Turns a raw row into a usable message: header and extension first, then every processor's
     * afterReadFromDb, then initData to build the body. Returns null when a processor drops the
     * message, when the conversation id is missing (this is also reported), or when no body could
     * be built. A null input passes through as null.
     */
    private static IMMessage prepareReadMessage(IMMessage message) {
        if (message != null) {
            message.initHeaderAndExt();
            for (IMessageProcessor processor : processors) {
                message = processor.afterReadFromDb(message);
            }
            if (message == null) {
                return null;
            }
            if (message.getConversationId() == null) {
                String errorLog = "getConcreteMessage a null conversationId from message:" + message.getDebugString();
                IMLogger.e("MessageDbOperator", errorLog);
                ErrorUtils.uploadError("coresdk-impl", 2, errorLog);
                return null;
            }

            message.initData();
            if (message.getBody() == null) {
                IMLogger.e("MessageDbOperator", "message body is null");
                return null;
            }


        }
        return message;
    }


    /**
     * Takes the newest message through getEarlierMessages with time 0 and limit 1. A result from
     * another conversation is reported but still returned.
     */
    public static IMMessage getLatestMessage(String cid) {
        IMMessage msg = null;
        List<IMMessage> msgs = getEarlierMessages(cid, 0, 1);
        if (msgs != null && msgs.size() != 0) {
            msg = msgs.get(0);
            if (msg != null && !msg.getConversationId().equals(cid)) {
                String errorLog = "getLatestMessage conversation id not matched:output = 【" + msg
                        .getConversationId() + "," + msg.getInboxMsgId() + "】, input = " + cid;
                ErrorUtils.uploadError("coresdk-impl", 3, errorLog);
                IMLogger.e("MessageDbOperator", errorLog);
            }
        }

        return msg;
    }

    /**
     * The conversation id is optional here. When it is empty, the lookup matches on the local id
     * alone.
     */
    public static IMMessage getMessageByLocalMsgId(String cid, String localMsgId) {
        if (TextUtils.isEmpty(localMsgId)) {
            return null;
        }
        Selector selector = Selector.from(IMMessage.class, getTableName(cid)).where("localMsgId",
                "=", localMsgId);
        if (!TextUtils.isEmpty(cid)) {
            selector.and("conversationId", "=", cid);
        }
        return prepareReadMessage(findMessageBySelector(selector));
    }

    public static IMMessage getMessageByTime(String cid, long time) {
        if (TextUtils.isEmpty(cid)) {
            return null;
        }
        Selector selector = Selector.from(IMMessage.class, getTableName(cid)).where("time", "=",
                time).and("conversationId", "=", cid);
        return prepareReadMessage(findMessageBySelector(selector));
    }

    /**
     * Message ids below 1 are rejected. This also hides rows whose msgId was negated by
     * resetMessageConversationIdAndMsgId.
     */
    public static IMMessage getMessageByMsgId(String cid, long msgId) {
        if (TextUtils.isEmpty(cid) || msgId < 1) {
            return null;
        }
        Selector selector = Selector.from(IMMessage.class, getTableName(cid)).where("msgId", "=",
                msgId).and("conversationId", "=", cid);
        return prepareReadMessage(findMessageBySelector(selector));
    }

    /**
     * Counts the conversation's rows and returns true for any count above zero. Errors give false.
     */
    public static boolean hasMessage(String cid) {
        if (TextUtils.isEmpty(cid)) {
            return false;
        }
        DbUtils db = IMDbUtils.createDefaultIM();
        try {
            String tableName = getTableName(cid);
            int count = (int) db.count(Selector.from(IMMessage.class, tableName).where("conversationId", "=",
                    cid), tableName);
            return count > 0;
        } catch (DbException e) {
            e.printStackTrace();
            IMLogger.e("MessageDbOperator", "hasMessage error=" + e.getMessage());
        }
        return false;
    }

    /**
     * Returns null for an empty replaceId, for no match or for a database error. A match goes
     * through prepareReadMessage, so it may still come back null.
     */
    public static IMMessage getReplaceMessage(String cid, String replaceId) {
        DbUtils db = IMDbUtils.createDefaultIM();
        if (db == null || TextUtils.isEmpty(replaceId)) {
            return null;
        }
        String tableName = getTableName(cid);
        try {
            return prepareReadMessage(db.findFirst(Selector.from(IMMessage.class, tableName).where
                    ("replaceId", "=", replaceId).and("conversationId", "=", cid), tableName));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Moves all rows from oldId to newId in a single UPDATE. Both ids must be non-empty.
     */
    public static boolean resetMessageConversationId(String oldId, String newId) {
        if (TextUtils.isEmpty(oldId) || TextUtils.isEmpty(newId)) {
            return false;
        }
        DbUtils db = IMDbUtils.createDefaultIM();
        try {
            db.execNonQuery("update messages set conversationId = '" + escapeSqlValue(newId)
                    + "' where conversationId = '" + escapeSqlValue(oldId) + "'");
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            IMLogger.e("MessageDbOperator", "resetMessageConversationId error=" + e.getMessage());
        }
        return false;
    }

    /**
     * Besides moving the rows, each moved msgId changes sign, so 42 becomes -42. Moved rows then
     * fail the msgId > lastMarkedReadMsgId unread test for any mark of -1 or above, and
     * getMessageByMsgId no longer finds them.
     */
    public static boolean resetMessageConversationIdAndMsgId(String oldId, String newId) {
        if (TextUtils.isEmpty(oldId) || TextUtils.isEmpty(newId)) {
            return false;
        }
        DbUtils db = IMDbUtils.createDefaultIM();
        try {
            db.execNonQuery("update messages set conversationId = '" + escapeSqlValue(newId)
                    + "' , msgId = msgId * -1 where " +
                    "conversationId = '" + escapeSqlValue(oldId) + "'");
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            IMLogger.e("MessageDbOperator", "resetMessageConversationIdAndMsgId error=" + e.getMessage());
        }
        return false;
    }


    /**
     * Looks across all conversations when cid is empty. A msgSeq below 1 gives null.
     */
    public static IMMessage getMessageByMsgSeq(String cid, long msgSeq) {
        if (msgSeq < 1) {
            return null;
        }
        Selector selector = Selector.from(IMMessage.class, "messages").where("msgSeq", "=", msgSeq);
        if (!TextUtils.isEmpty(cid)) {
            selector.and("conversationId", "=", cid);
        }

        return prepareReadMessage(findMessageBySelector(selector));
    }

    /**
     * Returns only the first match, still unprepared, or null when there is no selector, no DB, no
     * match or an error. Callers pass the result through prepareReadMessage.
     */
    private static IMMessage findMessageBySelector(Selector selector) {
        if (selector == null) {
            return null;
        }
        DbUtils db = IMDbUtils.createDefaultIM();
        if (db == null) {
            return null;
        }
        try {

            return db.findFirst(selector, "messages");
        } catch (DbException e) {
            e.printStackTrace();
            IMLogger.e("MessageDbOperator", "getMessageBySelector error=" + e.getMessage());
        }
        return null;
    }

    /**
     * Prepares each row and drops the ones prepareReadMessage rejects. It also groups the rest by
     * msgId and conversation id to find duplicates. Duplicates are still returned; they are only
     * logged and uploaded. The result is never null, and on a database error it holds whatever was
     * collected before the error.
     */
    public static List<IMMessage> getMessageListBySelector(Selector selector) {
        List<IMMessage> messages = new ArrayList<>();
        if (selector == null) {
            return messages;
        }
        DbUtils db = IMDbUtils.createDefaultIM();
        if (db == null) {
            return messages;
        }
        try {
            List<IMMessage> msgs = db.findAll(selector, "messages");
            if (msgs != null) {
                List<MsgRecord> records = new ArrayList<>();
                for (int i = 0, j = msgs.size(); i < j; i++) {
                    IMMessage msg = prepareReadMessage(msgs.get(i));
                    if (msg != null) {
                        MsgRecord msgRecord = new MsgRecord(msg);
                        // indexOf uses MsgRecord.equals, so same msgId plus case-insensitively
                        // equal conversation id counts as one group. This search is linear, so the
                        // grouping costs quadratic time in the result size.
                        int index = records.indexOf(msgRecord);
                        if (index > -1) {
                            MsgRecord record = records.get(index);
                            record.addMessage(msg);
                        } else {
                            records.add(msgRecord);
                        }
                        messages.add(msg);
                    }
                }

                if (!records.isEmpty()) {
                    StringBuilder builder = new StringBuilder("");
                    for (MsgRecord record : records) {
                        builder.append(record.toString());
                    }
                    String s = builder.toString();
                    // MsgRecord.toString is empty for single-message groups, so a non-empty string
                    // means at least one msgId came back twice.
                    if (s.length() > 0) {
                        builder.append(",user=").append(IMSDKGlobalVariable.getCurrentUri());
                        String errorLog = "getMessageListBySelector exist duplicated messages:" + s + "," + ErrorUtils
                                .printInvokeStack("chatLog", 15);
                        IMLogger.e("MessageDbOperator", errorLog);
                        ErrorUtils.uploadError("coresdk-impl", 2, errorLog);
                    }
                }
            }

        } catch (DbException e) {
            e.printStackTrace();
            IMLogger.e("MessageDbOperator", "getMessageListBySelector error=" + e.getMessage());
        }
        return messages;
    }

    /**
     * Unread messages are sorted newest first; the filter is shared with getUnreadMessageCount
     * through buildUnreadWhere.
     */
    public static List<IMMessage> getAllUnreadMessage(String cid, long lastMarkedReadMsgId) {
        Selector selector = Selector.from(IMMessage.class, getTableName(cid)).where(buildUnreadWhere(cid,
                lastMarkedReadMsgId)).orderBy("time", true);
        return getMessageListBySelector(selector);
    }

    /**
     * 通过消息ID的方式来获取未读消息数
     */
    public static int getUnreadMessageCount(String cid, long lastMarkedReadMsgId) {

        // Returns 0 for an empty id or a database error, so callers can't tell a failure from "no
        // unread".
        int count = 0;
        if (TextUtils.isEmpty(cid)) {
            return count;
        }
        DbUtils db = IMDbUtils.createDefaultIM();

        try {
            String tableName = getTableName(cid);
            count = (int) db.count(Selector.from(IMMessage.class, tableName).where(buildUnreadWhere(cid,
                    lastMarkedReadMsgId)), tableName);
        } catch (DbException e) {
            e.printStackTrace();
            IMLogger.e("MessageDbOperator", "getUnreadMessageCount error=" + e.getMessage());
        }
        return count;
    }

    /**
     * A message counts as unread when it has content, its recall flag isn't 5, the current user
     * didn't send it, and its msgId is above the last one marked read.
     */
    private static WhereBuilder buildUnreadWhere(String cid, long lastMarkedReadMsgId) {
        return WhereBuilder.b("rawMessage", "<>", "").and("recall_flag", "<>", 5).and
                ("sender", "<>", IMSDKGlobalVariable.getCurrentUri()).and("msgId", ">", lastMarkedReadMsgId).and
                ("conversationId", "=", cid);
    }

    /**
     * Selects status 1 within one conversation. getAllUnSuccessMessage also selects this status.
     */
    public static List<IMMessage> getAllSendingMessage(String cid) {
        Selector selector = Selector.from(IMMessage.class, getTableName(cid)).where("status", "=",
                1).and("conversationId", "=", cid);
        return getMessageListBySelector(selector);
    }


    /**
     * A null or empty id list gives an empty list without querying. Otherwise results are sorted
     * by time in the selector's default direction.
     */
    public static List<IMMessage> getMessageByIds(List<String> localMsgIds) {
        if (!ArrayUtils.isEmpty(localMsgIds)) {
            Selector selector = Selector.from(IMMessage.class, "messages");
            selector.where("localMsgId", "in", localMsgIds);
            selector.orderBy("time");
            return getMessageListBySelector(selector);

        }
        return new ArrayList<IMMessage>();
    }

    /**
     * Covers every conversation: rows with status 1 or 2, oldest first.
     */
    public static List<IMMessage> getAllUnSuccessMessage() {
        Selector selector = Selector.from(IMMessage.class, "messages").where("status", "=",
                2).or("status", "=", 1).orderBy("time", false);
        return getMessageListBySelector(selector);
    }


    /**
     * Writes only the named columns of the row whose localMsgId matches. Messages not meant for
     * the database are skipped and give false, as do a null message or name array, no DB, and
     * errors.
     */
    public static boolean update(IMMessage message, String... updateNames) {
        if (message == null || updateNames == null) {
            return false;
        }
        if (message.isSaveDb()) {
            DbUtils db = IMDbUtils.createDefaultIM();
            if (db != null) {
                try {
                    db.update(message, WhereBuilder.b("localMsgId", "=", message.getLocalMsgID()), updateNames);
                    return true;
                } catch (DbException e) {
                    e.printStackTrace();
                    IMLogger.e("MessageDbOperator", "update error=" + e.getMessage());
                }
            }
        }
        return false;
    }

    public static IMMessage getLatestValidMessage(String cid) {
        // Built as raw SQL: statuses 6 or 3, a msgId under the fixed bound, highest msgid first.
        // findMessageBySelector then takes the first row. The conversation id is escaped because
        // it is formatted into the text.
        String format = String.format(Locale.US, " messages.conversationId = '%s' and status in (%d,%d) " +
                        "and msgId<%d order by msgid desc", escapeSqlValue(cid), 6, 3,
                4611686016279904256L);
        Selector selector = Selector.from(IMMessage.class, "messages")
                .expr(format);
        return prepareReadMessage(findMessageBySelector(selector));
    }

    /**
     * Both the conversation id and the local id must be present. Saving stops on either being
     * null.
     */
    private static boolean isValidMessage2(IMMessage message) {
        if (message != null && message.getConversationId() != null &&
                message.getLocalMsgID() != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Every conversation maps to the same table; the argument isn't used.
     */
    private static String getTableName(String conversationId) {
        return "messages";
    }

    // 转义SQL字符串字面量中的单引号
    private static String escapeSqlValue(String value) {
        // Example: a'b becomes a''b, so the quote can't end the literal early. Null passes through
        // as null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Groups read-back messages that share a msgId and conversation id so getMessageListBySelector
     * can report them.
     */
    private static class MsgRecord {
        final long msgId;
        final String conversationId;
        final List<IMMessage> messages = new ArrayList<>();

        MsgRecord(IMMessage message) {
            this.msgId = message.getMsgId();
            this.conversationId = message.getConversationId();
            addMessage(message);
        }

        void addMessage(IMMessage message) {
            messages.add(message);
        }

        @Override
        public boolean equals(Object o) {
            // A null conversation id never equals anything, so such messages each form their own
            // group.
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            MsgRecord msgRecord = (MsgRecord) o;
            return msgId == msgRecord.msgId && conversationId != null && conversationId.equalsIgnoreCase(msgRecord
                    .conversationId);
        }

        @Override
        public int hashCode() {
            // Hashed on msgId alone; that is consistent with equals because equal records always
            // share a msgId.
            return (int) (msgId ^ (msgId >>> 32));
        }

        @Override
        public String toString() {
            // Groups with one message render as empty, so only real duplicates appear in the
            // report.
            if (messages.size() < 2) {
                return "";
            }

            StringBuilder builder = new StringBuilder();
            for (IMMessage message : messages) {
                builder.append("[").append(message.getDebugString()).append(",origin=")
                        .append(message.getMessageOrigin()).append("]");
                builder.append(",");
            }
            return builder.toString();
        }
    }
}
