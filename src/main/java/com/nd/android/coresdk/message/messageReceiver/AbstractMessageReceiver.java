/*
 * Handles a received message in a fixed order: resolve its conversation through the subclass hook,
 * mark own messages read, and queue an inbox save. It then checks the local database for a
 * duplicate before saving, notifying the conversation, dispatching and acknowledging. If
 * getConversation returns null, all processing stops, including the acknowledgement. When
 * processMessageDb finds a duplicate, it acks and adds to the inbox itself and the normal delivery
 * is skipped. Messages not flagged for saving skip the database and the dispatcher but still reach
 * the conversation and are acked.
 */
package com.nd.android.coresdk.message.messageReceiver;

import com.nd.android.coresdk.conversation.impl.IMConversationImpl;
import com.nd.android.coresdk.conversation.interfaces.IIMConversation;
import com.nd.android.coresdk.dbAction.impl.SaveInboxItemAction;
import com.nd.android.coresdk.dbAction.impl.SaveMessageAction;
import com.nd.android.coresdk.message.IMSDKMessageUtils;
import com.nd.android.coresdk.message.MessageDispatcher;
import com.nd.android.coresdk.message.consumer.MessageProcessorFactory;
import com.nd.android.coresdk.message.db.MessageDbOperator;
import com.nd.android.coresdk.message.db.MessageSearchDb;
import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.android.coresdk.transportLayer.request.IMAckPoster;
import com.nd.sdp.im.transportlayer.Utils.IMLogger;

public abstract class AbstractMessageReceiver implements IMessageReceiver {
    @Override
    public void onReceiveMessage(IMMessage imMessage) {
        if (imMessage == null) {
            return;
        }

        IIMConversation conversation = getConversation(imMessage);
        if (conversation == null) {
            return;
        }
        // Must run before processMessageDb, because buildCondition adds the msgId match only for
        // unread messages.
        setRead(imMessage, conversation);

        // Captured before the inbox and database steps and passed on to saveMessageOnReceived,
        // which subclasses can override.
        String oldLocalMsgId = imMessage.getLocalMsgID();

        processInbox(imMessage);

        // True means a local copy already exists and was already acked and added to the inbox, so
        // nothing more happens here.
        if (processMessageDb(imMessage, (IMConversationImpl) conversation, oldLocalMsgId)) {
            return;
        }

        ((IMConversationImpl)conversation).onMessageReceived(imMessage);
        if (imMessage.isSaveDb()) {
            MessageDispatcher.instance.onMessageReceived(imMessage);
        }
        IMAckPoster.INSTANCE.ackMessage(imMessage);
    }

    /**
     * Returns true only when the message duplicates local data; otherwise it saves messages
     * flagged for saving and returns false.
     */
    private boolean processMessageDb(IMMessage imMessage, IMConversationImpl conversation, String oldLocalMsgId) {
        if (imMessage.isSaveDb()) {
            // getAbandonString yields null for a read message without a replaceId, and that null
            // is passed to isAbandon as is.
            if (MessageDbOperator.isAbandon(AbandonConditionBuilder.getAbandonString(imMessage))) {
                IMSDKMessageUtils.ackAndAddToInbox(imMessage, "exist local message on " + getClass().getSimpleName());
                return true;
            }

            // own message from platform type 3 that already exists locally under the same sequence
            if (imMessage.isFromSelf() && imMessage.getPlatformType() == 3 && imMessage.getMsgSeq()>0) {
                IMMessage localMsg = MessageDbOperator.getMessageByMsgSeq(imMessage.getConversationId(), imMessage.getMsgSeq());
                if (localMsg != null) {
                    int status = localMsg.getStatus();
                    // Only a local copy in status 1 or 2 takes the server's time and msgId and
                    // moves to status 3. In any other status it is left unchanged, but the
                    // incoming copy is still treated as a duplicate.
                    if (status == 1 || status == 2) {
                        localMsg.setTime(imMessage.getTime());
                        localMsg.setMsgId(imMessage.getMsgId());
                        IMSDKMessageUtils.setStatusAndNotify(3, localMsg, conversation);
                    }

                    IMSDKMessageUtils.ackAndAddToInbox(imMessage, "exist local message on " + getClass().getSimpleName());
                    return true;
                }
            }

            // Reached only when neither duplicate check matched.
            saveMessageOnReceived(imMessage, oldLocalMsgId);
        } else {
            IMLogger.i("AbstractMessageReceiver", "processMessageDb isSaveDb()==false msg:" + imMessage.getDebugString());
        }
        return false;
    }

    /**
     * 保存消息到DB
     */
    protected void saveMessageOnReceived(IMMessage imMessage, String oldLocalMsgId) {
        // The save is queued per message through the processor factory, while the search store is
        // written directly.
        MessageProcessorFactory.getInstance().addAction(imMessage, new SaveMessageAction(imMessage));
        MessageSearchDb.saveMessage(imMessage);
    }

    /**
     * 收件箱
     */
    private void processInbox(IMMessage imMessage) {
        // Queued for every message with a conversation, before the duplicate check, so duplicates
        // and unsaved messages reach this step too.
        SaveInboxItemAction action = new SaveInboxItemAction(imMessage);
        MessageProcessorFactory.getInstance().addAction(imMessage, action);
    }

    /**
     * Marks own messages as read, except those from other platforms in the conversation with chatter 281474976720003.
     */
    private void setRead(IMMessage imMessage, IIMConversation imConversation) {
        // Messages from others are never touched here, so their read flag stays as received.
        if (imMessage.isFromSelf()) {
            if ((imMessage.getPlatformType() != 3)
                    && "281474976720003".equals(imConversation.getChatterURI())) {
                return;
            }
            imMessage.setRead(true);
        }
    }

    /**
     * 获取会话
     */
    protected abstract IIMConversation getConversation(IMMessage imMessage);
}
