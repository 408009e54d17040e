/*
 * Keeps a full-text index of message text in a "search" table and answers keyword searches over
 * it. Writes from saveMessage, delete, deleteAll and replaceConversationId are queued on one
 * single-thread executor, so they run one at a time in submission order, while the two searches
 * run on the caller's thread. Every statement goes through the IFtsDb chosen once by getFtsDb.
 * saveMessage skips a local message id already indexed within the last minute, tracked in
 * processedMessages, and clear() drops pending writes by replacing the executor.
 */
package com.nd.android.coresdk.message.db;

import android.database.Cursor;
import android.text.TextUtils;

import com.nd.android.coresdk.common.TagThreadFactory;
import com.nd.android.coresdk.common.orm.frame.exception.DbException;
import com.nd.android.coresdk.common.orm.frame.sqlite.SqlInfo;
import com.nd.android.coresdk.common.tools.ChatLog;
import com.nd.android.coresdk.common.tools.ErrorUtils;
import com.nd.android.coresdk.common.tools.PubFunction;
import com.nd.android.coresdk.common.tools.ServiceLoaderUtils;
import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.android.coresdk.message.search.history.SoughtMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 消息搜索数据库
 */

public class MessageSearchDb {

    /**
     * Chosen once by getFtsDb; volatile so the unlocked first check sees an instance published
     * under the lock.
     */
    private static volatile IFtsDb ftsDb;

    /**
     * One core and one maximum thread with an unbounded queue: writes never run in parallel and
     * are not rejected for lack of capacity, so the delete and insert for one message cannot
     * interleave with another write.
     */
    private static ThreadPoolExecutor executor =
            new ThreadPoolExecutor(1, 1, 1, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
                    new TagThreadFactory("im-message-index-db-"));

    /**
     * Local message ids indexed in the last 60 seconds, each with the time it was recorded;
     * checked and added inside saveMessage's lock and pruned by removeExpiredProcessed.
     */
    private static final CopyOnWriteArrayList<ProcessedMessage> processedMessages = new CopyOnWriteArrayList<>();

    /**
     * Double-checked lazy lookup: the first service-loaded implementation whose isValid() is true
     * wins, and DefaultFtsDb is used when none is valid or none is found. Later calls return the
     * cached instance without locking.
     */
    private static IFtsDb getFtsDb() {
        if (ftsDb != null) {
            return ftsDb;
        }

        synchronized (MessageSearchDb.class) {
            if (ftsDb != null) {
                return ftsDb;
            }
            List<IFtsDb> ftsDbs = ServiceLoaderUtils.getFromServiceLoader(IFtsDb.class);
            for (IFtsDb ftsDb : ftsDbs) {
                if (ftsDb.isValid()) {
                    MessageSearchDb.ftsDb = ftsDb;
                    break;
                }
            }
            // The loop variable is out of scope here, so this tests the field: still null means no
            // valid implementation was found.
            if (ftsDb == null) {
                MessageSearchDb.ftsDb = new DefaultFtsDb();
            }
        }

        return ftsDb;
    }

    /**
     * 保存消息到数据库。
     * <p>
     * 该方法将会在子线程中，单线程执行。
     *
     * @param message 需要索引的消息
     */
    public static void saveMessage(final IMMessage message) {
        if (message == null) {
            return;
        }
        // Messages not meant for the database are not indexed.
        if (!message.isSaveDb()) {
            return;
        }
        runAsync(new Runnable() {
            @Override
            public void run() {
                ChatLog.d("EncryptChecker", "saveMessage: " + getClass().getSimpleName() + "," + message.getLocalMsgID() + "," + message.getMsgId());
                final String localMsgId = message.getLocalMsgID();
                final ProcessedMessage temp = new ProcessedMessage();
                synchronized (processedMessages) {
                    temp.localMsgId = localMsgId;
                    temp.time = System.currentTimeMillis();

                    // An equal entry, by ProcessedMessage's own equality, means this id was
                    // indexed recently, so the save stops here; expired entries are still pruned
                    // on the way out.
                    if (processedMessages.contains(temp)) {
                        removeExpiredProcessed();
                        return;
                    }

                    // For any origin other than 4, rows left by an earlier save of this id, or
                    // rows with the same timestamp, are removed before the insert below.
                    if (message.getMessageOrigin() != 4) {
                        deleteIndexEntries(message.getLocalMsgID(), message.getTime());
                    }

                    removeExpiredProcessed();

                    // The entry time is when the task runs, not the message time, so the 60-second
                    // window starts at indexing.
                    processedMessages.add(temp);
                }

                // Indexing runs outside the lock. A failed insert is printed, and the id is no
                // longer recorded as processed, so a later save can index it again.
                try {
                    indexMessage(message);
                } catch (DbException e) {
                    processedMessages.remove(temp);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Submission errors, such as rejection after the executor was shut down, are printed and the
     * task is dropped.
     */
    private static void runAsync(Runnable runnable) {
        try {
            executor.submit(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 把消息加入全文索引
     *
     * @param message 需要索引的消息
     * @throws DbException
     */
    private static void indexMessage(IMMessage message) throws DbException {
        // Content is cleaned in stages: emoticons become spaces, emoji are converted, then the
        // text is split into terms by the FTS helper. The message is skipped as soon as a stage
        // leaves nothing; otherwise one row of local id, conversation id, terms and time is
        // inserted.
        String convId = message.getConversationId();
        String msgId = message.getLocalMsgID();
        String content = message.getSearchText();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        content = PubFunction.replaceEmotion(content, " ");
        if (TextUtils.isEmpty(content)) {
            return;
        }
        content = EmojiUtils.emojiChange(content);
        content = getFtsDb().getSpiltText(content);
        if (TextUtils.isEmpty(content)) {
            return;
        }

        long time = message.getTime();
        SqlInfo sql = new SqlInfo("insert into search (msg_id,conv_id,content,time) values (?,?,?,?)",
                msgId, convId, content, time);
        // All arguments, the time included, are bound as strings.
        getFtsDb().execNonQuery(sql.getSql(), sql.getBindArgsAsStrArray());
    }

    /**
     * Drops entries recorded more than 60000 ms ago; at now = 100000 an entry with time 39999 is
     * removed and one with 40000 stays. Removing during the for-each works because
     * CopyOnWriteArrayList iterates a snapshot.
     */
    private static void removeExpiredProcessed() {
        long now = System.currentTimeMillis();
        for (final ProcessedMessage pm : processedMessages) {
            if (pm.time < now - 60000L) {
                processedMessages.remove(pm);
            }
        }
    }

    /**
     * 删除该消息ID或该时间戳对应的索引记录。
     *
     * @param msgId       消息ID
     * @param messageTime 消息的时间戳
     */
    private static void deleteIndexEntries(String msgId, long messageTime) {
        // Single quotes in the id are doubled so it stays inside the SQL string literal; a null id
        // becomes the text "null" through String.valueOf. A failure is reported through
        // uploadError and not thrown, so indexing still goes ahead.
        String sql = "delete from search where msg_id = '" + String.valueOf(msgId).replace("'", "''") + "' or time = " + messageTime;
        try {
            getFtsDb().execNonQuery(sql);
        } catch (DbException e) {
            uploadError(e);
        }
    }

    /**
     * 根据给定的关键字，搜索含有该关键字的消息。
     * <p>
     * 该方法，不返回消息的内容，只返回会话的概要信息。
     *
     * @param key        欲搜索的关键字。
     * @param beforeTime 在这个时间错之前的消息，毫秒，不包含
     * @param count      需要搜索的会话个数
     * @param offset     会话序号偏移量
     * @return 一个消息集合。每个消息中，对应会话ID、消息ID、时间等。
     */
    public static List<SoughtMessage> searchMessageByKey(String key, long beforeTime, int count, long offset) {
        // A null, empty or all-whitespace key returns an empty list without touching the database.
        if (TextUtils.isEmpty(key) ||
                TextUtils.isEmpty(key.trim())) {
            return new ArrayList<SoughtMessage>();
        }

        //对相同会话的消息进行合并。
        StringBuilder groupSql = new StringBuilder();
        // One row per conversation: cnt counts the distinct matching ids, msg_id is the largest of
        // them, and the conversation with the most recent match comes first.
        groupSql.append("select conv_id,")
                .append("count(distinct msg_id) as cnt, ")
                .append("max(msg_id) as msg_id,")
                .append("time");
        groupSql.append(" from ").append("search")
                .append(" where content match ?")
                .append(" and time < ?")
                .append(" group by conv_id ")
                .append(" order by max(time) desc");
        return queryIndex(key, beforeTime, count, offset, groupSql);
    }

    /**
     * 根据给定的关键字，搜索该会话中含有该关键字的消息。
     * <p>
     * 该方法，不返回消息的内容，只返回会话的概要信息。
     *
     * @param key        欲搜索的关键字。
     * @param beforeTime 在这个消息之前的消息的毫秒 ，不包含
     * @param count      需要搜索的消息个数
     * @param offset     消息序号偏移量
     * @return 一个消息集合。每个消息中，对应会话ID、消息ID、时间等。如果没有，将会返回一个空集合，绝对不是 null
     */
    public static List<SoughtMessage> searchConversationMessageByKey(String conversationId, String key, long beforeTime, int count, long offset) {
        if (TextUtils.isEmpty(key) ||
                TextUtils.isEmpty(key.trim())) {
            return new ArrayList<SoughtMessage>();
        }

        StringBuilder sql = new StringBuilder();
        sql.append("select conv_id,msg_id,time");
        sql.append(" from ").append("search")
                .append(" where content match ?")
                .append(" and time < ?")
                .append(" and conv_id = '").append(String.valueOf(conversationId).replace("'", "''")).append("'")
                .append(" group by conv_id,msg_id,time order by time desc");
        return queryIndex(key, beforeTime, count, offset, sql);
    }

    /**
     * Shared by both searches: the key goes through the same term splitting as indexed content and
     * gets "*" appended for a prefix match, and a beforeTime of 0 or less becomes Long.MAX_VALUE,
     * so no time bound applies. Limit and offset are appended only when positive; count 20 with
     * offset 40 adds " limit ? offset ?" with arguments 20 and 40. A DbException from the query is
     * printed and an empty list is returned, never null.
     */
    private static List<SoughtMessage> queryIndex(String key, long beforeTime, int count, long offset, StringBuilder sql) {
        List<Object> bindArgs = new ArrayList<>();
        key = getFtsDb().getSpiltText(key);
        bindArgs.add(key + "*");
        long time = beforeTime <= 0 ? Long.MAX_VALUE : beforeTime;
        bindArgs.add(time);

        if (count > 0) {
            sql.append(" limit ?");
            bindArgs.add(count);
        }

        if (offset > 0) {
            sql.append(" offset ?");
            bindArgs.add(offset);
        }

        SqlInfo sqlInfo = new SqlInfo(sql.toString(), bindArgs.toArray());
        List<SoughtMessage> soughtMessages = new ArrayList<>();
        try {
            Cursor cursor = getFtsDb().execQuery(sqlInfo.getSql(), sqlInfo.getBindArgsAsStrArray());
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    SoughtMessage soughtMessage = readSoughtMessage(cursor);
                    soughtMessage.setFromServer(false);
                    soughtMessages.add(soughtMessage);
                }
                cursor.close();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return soughtMessages;
    }

    /**
     * cnt exists only in the grouped conversation query, so without it the match count is 1;
     * lastTime is set only when a time column is present.
     */
    private static SoughtMessage readSoughtMessage(Cursor cursor) {
        String convId = cursor.getString(cursor.getColumnIndex("conv_id"));
        String localMsgId = cursor.getString(cursor.getColumnIndex("msg_id"));
        SoughtMessage soughtMessage = new SoughtMessage();
        soughtMessage.setConversationId(convId);
        soughtMessage.setLocalMsgId(localMsgId);
        int columnIndex = cursor.getColumnIndex("cnt");
        int cnt = columnIndex > -1 ? cursor.getInt(columnIndex) : 1;
        soughtMessage.setMatchCount(cnt);
        columnIndex = cursor.getColumnIndex("time");
        if (columnIndex > -1) {
            long lastTime = cursor.getLong(columnIndex);
            soughtMessage.setLastTime(lastTime);
        }
        return soughtMessage;
    }

    /**
     * The null check runs inside the task, so a null id still queues a task that does nothing.
     * Doubling quotes keeps the id inside the SQL literal.
     */
    public static void delete(final String msgId) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                if (msgId == null) {
                    return;
                }
                String sql = String.format("delete from %s where msg_id = '%s'", "search", msgId.replace("'", "''"));
                try {
                    getFtsDb().execNonQuery(sql);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Removes every index row of the conversation, queued behind earlier writes.
     */
    public static void deleteAll(final String conversationId) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                if (conversationId == null) {
                    return;
                }
                String sql = String.format("delete from %s where conv_id = '%s'", "search", conversationId.replace("'", "''"));
                try {
                    getFtsDb().execNonQuery(sql);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Null or empty ids return before anything is queued; otherwise every row of the old
     * conversation id is moved to the new one.
     */
    public static void replaceConversationId(final String oldConvId, final String newConvId) {
        if (TextUtils.isEmpty(oldConvId) || TextUtils.isEmpty(newConvId)) {
            return;
        }
        runAsync(new Runnable() {
            @Override
            public void run() {
                String sql = String.format("update %s set conv_id = '%s' where conv_id = '%s'", "search",
                        newConvId.replace("'", "''"), oldConvId.replace("'", "''"));
                try {
                    getFtsDb().execNonQuery(sql);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reports under the "create fts db" label and prints the trace; deleteIndexEntries is the
     * caller in this class.
     */
    protected static void uploadError(Throwable e) {
        ErrorUtils.uploadError("create fts db", 1, "create fts db error", e);
        e.printStackTrace();
    }

    /**
     * shutdownNow interrupts the running task and discards the queued ones, so pending index
     * writes are lost; later writes go to the fresh executor.
     */
    public static void clear() {
        executor.shutdownNow();
        executor =  new ThreadPoolExecutor(1, 1, 1, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
                new TagThreadFactory("im-message-index-db-"));
    }
}
