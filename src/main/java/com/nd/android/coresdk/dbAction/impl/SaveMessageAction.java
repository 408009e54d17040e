/*
 * A queued database action that saves a received message. Two actions are equal when their
 * messages are equal, or when both share the same non-empty replaceId. combine merges another such
 * action into this one. It keeps the later-timed message, but if the earlier message's body is a
 * BoxMessageBody that does not need its time replaced, it first copies the earlier time and msgId
 * onto the later message.
 */
package com.nd.android.coresdk.dbAction.impl;

import android.text.TextUtils;

import com.nd.android.coresdk.common.orm.frame.exception.DbException;
import com.nd.android.coresdk.dbAction.interfaceDeclare.IDbAction;
import com.nd.android.coresdk.message.body.impl.BoxMessageBody;
import com.nd.android.coresdk.message.db.MessageDbOperator;
import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.sdp.im.transportlayer.Utils.IMLogger;

public class SaveMessageAction implements IDbAction {

    /**
     * Not final, because combine can replace it with the other action's message.
     */
    private IMMessage message;

    public SaveMessageAction(IMMessage message) {
        this.message = message;
    }

    @Override
    public void execute() throws DbException {
        MessageDbOperator.saveMessageOnReceived(message);
    }

    @Override
    public void combine(IDbAction action) {
        // Other action types are ignored.
        if (action instanceof SaveMessageAction) {
            SaveMessageAction that = (SaveMessageAction) action;
            IMLogger.i("MessageCompleteManagerP", "combine: this=" + this + ",that=" + action);

            // If the other message has no replaceId, this action keeps its own message unchanged.
            if (TextUtils.isEmpty(that.message.getReplaceId())) {
                return;
            }
            IMMessage former;
            IMMessage current;
            // Example: this time 100 and that time 200 gives former = this and current = that. On
            // equal times, that is treated as former.
            if (that.message.getTime() > message.getTime()) {
                former = message;
                current = that.message;
            } else {
                former = that.message;
                current = message;
            }
            if (former.getBody() instanceof BoxMessageBody) {
                BoxMessageBody messageBody = (BoxMessageBody) former.getBody();
                // The later message takes over the earlier one's time and msgId, and the message
                // object itself is changed.
                if (!messageBody.isNeedReplaceTime()) {
                    current.setTime(former.getTime());
                    current.setMsgId(former.getMsgId());
                }
            }
            // From now on, the surviving message is the one that execute saves.
            message = current;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SaveMessageAction that = (SaveMessageAction) o;
        if (message.equals(that.message)) {
            return true;
        }
        // Without a replaceId, only equal messages make equal actions.
        if (TextUtils.isEmpty(message.getReplaceId())) {
            return false;
        } else {
            // The other action's replaceId may be empty or null, which gives false here.
            return message.getReplaceId().equals(that.message.getReplaceId());
        }
    }

    @Override
    public int hashCode() {
        return message.hashCode();
    }

    @Override
    public String toString() {
        return "SaveMessageAction{" + "replaceId =" + message.getReplaceId() + ",inboxId = " + message.getInboxMsgId() + '}';
    }
}
