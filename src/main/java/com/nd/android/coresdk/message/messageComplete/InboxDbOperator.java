/*
 * Static helpers that read and write inbox rows in the default IM database for the message
 * completion run. Each method gets a handle from IMDbUtils.createDefaultIM() on every call and
 * treats a null handle as no database, answering false, null or an empty list. DbException is
 * caught and printed in every method except saveInboxItemWithoutTransaction, which passes it to
 * the caller. Queries sort on inbox_id with the flag set to true. getMaxInboxIdItem and the gap
 * walk in MessageCompleteManager rely on that order putting the highest id first.
 */
package com.nd.android.coresdk.message.messageComplete;

import com.nd.android.coresdk.common.orm.IMDbUtils;
import com.nd.android.coresdk.common.orm.frame.DbUtils;
import com.nd.android.coresdk.common.orm.frame.exception.DbException;
import com.nd.android.coresdk.common.orm.frame.sqlite.Selector;
import com.nd.android.coresdk.common.orm.frame.sqlite.WhereBuilder;

import java.util.ArrayList;
import java.util.List;

public class InboxDbOperator {

    /**
     * Returns every stored row. The result is an empty list, never null, when there is no
     * database, the query fails or findAll yields null.
     */
    public static List<InboxItem> getAllLocalInbox() {
        List<InboxItem> result = new ArrayList<>();
        DbUtils dbUtils = IMDbUtils.createDefaultIM();
        if (dbUtils != null) {
            try {
                Selector selector = Selector.from(InboxItem.class).orderBy(InboxItem.COLUMN_INBOX_ID, true);
                result = dbUtils.findAll(selector);
                if (result == null) {
                    result = new ArrayList<>();
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static boolean saveOperation(InboxItem inboxItem) {
        // Rows need a positive inbox id because inbox_id is the primary key and is not
        // auto-assigned. A null item or an id of 0 returns false without touching the database.
        if (inboxItem == null || inboxItem.getInboxId() <= 0) {
            return false;
        }
        DbUtils dbUtils = IMDbUtils.createDefaultIM();
        if (dbUtils != null) {
            try {
                // saveOrUpdate inserts a new id or overwrites the existing row with the same
                // inbox_id.
                dbUtils.saveOrUpdate(inboxItem);
                return true;
            } catch (DbException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * 不单独开启事务保存信箱项
     */
    public static boolean saveInboxItemWithoutTransaction(InboxItem inboxItem)
            throws DbException {
		// The save opens no transaction of its own, so it is meant to run inside one the caller
		// controls. Unlike saveOperation, a DbException reaches the caller.
		DbUtils dbUtils = IMDbUtils.createDefaultIM();
		if (inboxItem == null || inboxItem.getInboxId() <= 0 || dbUtils == null) {
			return false;
		}
		dbUtils.saveOrUpdateWithNoTransaction(inboxItem, InboxItem.TABLE_NAME);
		return true;

    }

    /**
     * Removes rows whose msg_time is strictly below time. True means the delete ran, not that any
     * row matched. MessageCompleteManager passes loginTime minus 180 days.
     */
    public static boolean deleteInboxBefore(long time) {
        DbUtils dbUtils = IMDbUtils.createDefaultIM();
        if (dbUtils != null) {
            try {
                WhereBuilder whereBuilder = WhereBuilder.b(InboxItem.COLUMN_MSG_TIME, "<", time);
                dbUtils.delete(InboxItem.class, whereBuilder);
                return true;
            } catch (DbException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Returns the first row of the inbox_id ordering, the highest id when that order is
     * descending. It returns null if the table is empty, the database is missing or the query
     * fails.
     */
    public static InboxItem getMaxInboxIdItem() {
        DbUtils dbUtils = IMDbUtils.createDefaultIM();
        if (dbUtils != null) {
            try {
                Selector selector = Selector.from(InboxItem.class).orderBy(InboxItem.COLUMN_INBOX_ID, true);
                return dbUtils.findFirst(selector);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns rows with msg_time at or after time and inbox_id no greater than inboxId, highest id
     * first, or an empty list on any failure. Example: time 1000 and inboxId 500 keep a row (id
     * 480, time 1200) but drop (id 510, time 1200) and (id 480, time 900).
     */
    public static List<InboxItem> getItemsAfter(long time, long inboxId) {
        List<InboxItem> result = new ArrayList<>();
        DbUtils dbUtils = IMDbUtils.createDefaultIM();
        if (dbUtils != null) {
            try {
                WhereBuilder whereBuilder = WhereBuilder
                        .b(InboxItem.COLUMN_MSG_TIME, ">=", time)
                        .and(InboxItem.COLUMN_INBOX_ID, "<=", inboxId);
                Selector selector = Selector
                        .from(InboxItem.class)
                        .where(whereBuilder)
                        .orderBy(InboxItem.COLUMN_INBOX_ID, true);
                result = dbUtils.findAll(selector);
                if (result == null) {
                    result = new ArrayList<>();
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Among rows older than time, returns the one with the highest inbox_id, which the manager
     * uses as the lower bound of its gap scan. Returns null if there is none.
     */
    public static InboxItem getItemBefore(long time) {
        DbUtils dbUtils = IMDbUtils.createDefaultIM();
        if (dbUtils != null) {
            try {
                WhereBuilder whereBuilder = WhereBuilder.b(InboxItem.COLUMN_MSG_TIME, "<", time);
                Selector selector = Selector
                        .from(InboxItem.class)
                        .where(whereBuilder)
                        .orderBy(InboxItem.COLUMN_INBOX_ID, true)
                        .limit(1);
                return dbUtils.findFirst(selector);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static boolean exist(long inboxId) {
        DbUtils dbUtils = IMDbUtils.createDefaultIM();
        if (dbUtils != null) {
            try {
                // True only when a row with this primary key exists. A missing database or a query
                // error reads as absent.
                return dbUtils.findById(InboxItem.class, inboxId) == null ? false : true;
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
