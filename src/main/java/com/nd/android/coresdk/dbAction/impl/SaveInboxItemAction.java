/*
 * A queued database action that records an inbox entry for a message. execute writes an InboxItem
 * only when the message has a positive inbox id, through the operator call that saves without a
 * transaction. equals and hashCode both use the message, so actions for equal messages count as
 * duplicates. combine only logs, so merging another action into this one changes nothing.
 */
package com.nd.android.coresdk.dbAction.impl;

import com.nd.android.coresdk.common.orm.frame.exception.DbException;
import com.nd.android.coresdk.dbAction.interfaceDeclare.IDbAction;
import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.android.coresdk.message.messageComplete.InboxDbOperator;
import com.nd.android.coresdk.message.messageComplete.InboxItem;
import com.nd.smartcan.commons.util.logger.Logger;

public class SaveInboxItemAction implements IDbAction {

    private final IMMessage message;

    public SaveInboxItemAction(IMMessage message) {
        this.message = message;
    }

    @Override
    public void combine(IDbAction action) {
        // Logging is all this does; this action keeps its own message.
        Logger.d("MessageCompleteManagerP", "combine: this=" + this + ",that=" + action);

    }

    @Override
    public void execute() throws DbException {
        // An inbox id of zero or less means no inbox entry, so nothing is written.
        if (message.getInboxMsgId() > 0) {
            InboxItem inboxItem = new InboxItem();
            // The shift keeps the upper 32 bits of the time, e.g. 0x0000000500000003 becomes 5.
            inboxItem.setMsgTime(message.getTime() >> 32);
            inboxItem.setInboxId(message.getInboxMsgId());
            inboxItem.setTag("message origin:" + message.getMessageOrigin());
            InboxDbOperator.saveInboxItemWithoutTransaction(inboxItem);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SaveInboxItemAction that = (SaveInboxItemAction) o;

        // Identity is the message alone, which matches hashCode.
        return message.equals(that.message);
    }

    @Override
    public int hashCode() {
        return message.hashCode();
    }

    @Override
    public String toString() {
        return "SaveInboxItemAction:[" + message.getInboxMsgId() + "]";
    }
}
