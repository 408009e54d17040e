package com.nd.android.coresdk.conversation;

import android.text.TextUtils;

import com.nd.android.coresdk.common.orm.frame.annotation.Column;
import com.nd.android.coresdk.common.orm.frame.annotation.Id;
import com.nd.android.coresdk.common.orm.frame.annotation.NoAutoIncrement;
import com.nd.android.coresdk.common.orm.frame.annotation.NotNull;
import com.nd.android.coresdk.common.orm.frame.annotation.Table;

/**
 * A row of the conversation table. The columns are those the upgrade steps leave (UpgradeTo19
 * rebuilds the table, UpgradeTo28_Conv adds read_cursor, UpgradeTo32 name and fold). The key is
 * the local id, entityGroupType + "_" + contactId, because the server id is not known until the
 * server has created the conversation.
 */
@Table(name = ConversationBean.TABLE_NAME)
public class ConversationBean {

    public static final String TABLE_NAME = "conversation";

    @Column(column = "local_conversationId")
    @Id
    @NoAutoIncrement
    private String localConversationId;

    @Column(column = "time")
    private long time;

    @Column(column = "contactId")
    @NotNull
    private String contactId;

    @Column(column = "entityGroupId")
    private String entityGroupId;

    @Column(column = "conversationId")
    private String conversationId;

    @Column(column = "entityGroupType")
    private int entityGroupType;

    @Column(column = "unReadCount")
    private int unReadCount;

    @Column(column = "lastMsgId")
    private String lastMsgId;

    @Column(column = "read_cursor")
    private long readCursor;

    @Column(column = "name")
    private String name;

    @Column(column = "fold")
    private String fold;

    private ConversationBean() {
    }

    public ConversationBean(String conversationId, String contactId, int entityGroupType) {
        this.conversationId = conversationId;
        this.contactId = contactId;
        this.entityGroupType = entityGroupType;
        this.localConversationId = entityGroupType + "_" + contactId;
    }

    /**
     * Only a conversation with a contact can be stored: contactId is NOT NULL in the table.
     */
    public boolean isNeedSave() {
        return !TextUtils.isEmpty(contactId);
    }

    public String getLocalConversationId() {
        return localConversationId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getContactId() {
        return contactId;
    }

    /**
     * The conversation type, an EntityGroupTypeConst value.
     */
    public int getEntityGroupValue() {
        return entityGroupType;
    }

    public String getEntityGroupId() {
        return entityGroupId;
    }

    public void setEntityGroupId(String entityGroupId) {
        this.entityGroupId = entityGroupId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUnreadCount(int unreadCount) {
        this.unReadCount = unreadCount;
    }

    /**
     * The msgId up to which the messages are read.
     */
    public long getReadCursor() {
        return readCursor;
    }

    public void setReadCursor(long readCursor) {
        this.readCursor = readCursor;
    }

    @Override
    public String toString() {
        return "ConversationBean{" + localConversationId + ", conversationId=" + conversationId
                + ", time=" + time + ", unReadCount=" + unReadCount + ", readCursor=" + readCursor + "}";
    }
}
