/*
 * ORM entity for one inbox row, holding a message time, the inbox id and a free-text tag. The
 * inbox id is the primary key, supplied by the caller rather than generated. An index on inbox_id
 * is created right after the table, backing the ordered queries in InboxDbOperator. Equality and
 * hash code depend only on the inbox id, so two items with the same id but a different time or tag
 * count as the same entry in sets and maps.
 */
package com.nd.android.coresdk.message.messageComplete;

import com.nd.android.coresdk.common.orm.frame.annotation.Column;
import com.nd.android.coresdk.common.orm.frame.annotation.Id;
import com.nd.android.coresdk.common.orm.frame.annotation.NoAutoIncrement;
import com.nd.android.coresdk.common.orm.frame.annotation.NotNull;
import com.nd.android.coresdk.common.orm.frame.annotation.Table;

@Table(name = InboxItem.TABLE_NAME,
        execAfterTableCreated = "CREATE INDEX index_inbox_item ON " +
                InboxItem.TABLE_NAME + " (" + InboxItem.COLUMN_INBOX_ID + ")")
public class InboxItem {
    @Column(column = COLUMN_MSG_TIME)
    private long msgTime;
    @Column(column = COLUMN_INBOX_ID)
    @Id
    @NoAutoIncrement
    @NotNull
    private long inboxId;
    
    @Column(column = COLUMN_TAG)
    private String tag;

    public final static String TABLE_NAME = "InboxItem";
    public final static String COLUMN_MSG_TIME = "msg_time";
    public final static String COLUMN_INBOX_ID = "inbox_id";
    public final static String COLUMN_TAG = "tag";

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public long getInboxId() {
        return inboxId;
    }

    public void setInboxId(long inboxId) {
        this.inboxId = inboxId;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (o instanceof InboxItem) {
            InboxItem that = (InboxItem) o;
            return this.inboxId == that.inboxId;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits the same way Long.hashCode does, which keeps it
        // consistent with equals.
        return (int) (inboxId ^ (inboxId >>> 32));
    }

    @Override
    public String toString() {
        return "[" + this.getClass().getName() + ":" +
                InboxItem.COLUMN_INBOX_ID + "=" + inboxId + "," +
                InboxItem.COLUMN_TAG + "=" + tag + "," +
                InboxItem.COLUMN_MSG_TIME + "=" + msgTime +
                "]";
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
