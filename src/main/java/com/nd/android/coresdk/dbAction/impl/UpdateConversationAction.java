/*
 * A queued database action that saves a conversation, and can first recount its unread messages.
 * Actions are equal when their conversations are equal. combine makes the merged action recount if
 * either action asked for it. The recount runs inside execute, just before the save, so the saved
 * conversation holds the fresh count.
 */
package com.nd.android.coresdk.dbAction.impl;

import com.nd.android.coresdk.common.orm.frame.exception.DbException;
import com.nd.android.coresdk.conversation.db.ConversationDbOperator;
import com.nd.android.coresdk.conversation.impl.IMConversationImpl;
import com.nd.android.coresdk.dbAction.interfaceDeclare.IDbAction;
import com.nd.android.coresdk.message.db.MessageDbOperator;

public class UpdateConversationAction implements IDbAction {

    private final IMConversationImpl conversation;
    /**
     * Not final, because combine can switch it on.
     */
    private boolean needResetUnreadCount;

    public UpdateConversationAction(IMConversationImpl conversation, boolean needResetUnreadCount) {
        this.conversation = conversation;
        this.needResetUnreadCount = needResetUnreadCount;
    }

    @Override
    public void execute() throws DbException {
        if (needResetUnreadCount) {
            // The unread count comes from the database, using the conversation id and the bean's
            // read cursor, and is stored in the bean so the save below writes it.
            conversation.getBean().setUnreadCount(MessageDbOperator.getUnreadMessageCount(conversation.getConversationId(), conversation.getBean().getReadCursor()));
        }
        ConversationDbOperator.saveOrUpdateConversation(conversation);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UpdateConversationAction that = (UpdateConversationAction) o;

        return conversation.equals(that.conversation);

    }

    @Override
    public void combine(IDbAction action) {
        // Once true the flag stays true: false combined with true gives true, and true combined
        // with false stays true.
        if (action instanceof UpdateConversationAction && !needResetUnreadCount) {
            needResetUnreadCount = ((UpdateConversationAction) action).needResetUnreadCount;
        }
    }

    @Override
    public int hashCode() {
        return conversation.hashCode();
    }

    @Override
    public String toString() {
        return "UpdateConversationAction{" +
                "mConversation=" + conversation.getConversationId() +
                ", mNeedResetUnreadCount=" + needResetUnreadCount +
                '}';
    }
}
