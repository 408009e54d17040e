/*
 * Tracks messages being sent, keyed by local message ID in the inherited map and, when a sequence
 * number exists, also by that number in a second map. changeSendStatus looks a pooled message up
 * by local ID, saves and notifies it, then drops it from both maps.
 */
package com.nd.android.coresdk.message.pool;

import com.nd.android.coresdk.common.AbstractFactory;
import com.nd.android.coresdk.common.Instance;
import com.nd.android.coresdk.common.singleInstanceInterface.Clearable;
import com.nd.android.coresdk.common.tools.ChatLog;
import com.nd.android.coresdk.conversation.impl.IMConversationImpl;
import com.nd.android.coresdk.message.IMSDKMessageUtils;
import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.sdp.im.imcore.IMCore;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 发送中消息缓存<br>
 */
public class SendingMessagePool extends AbstractFactory<String, IMMessage> implements Clearable {
    /**
     * Secondary index by sequence number; it is filled only in replace and emptied along with the
     * main map by clear and removeMessage.
     */
    private final Map<Long,IMMessage> seqMessages = new ConcurrentHashMap<>();
    /**
     * Makes the status 3 branch of changeSendStatus do its lookup, update and removal as one step.
     */
    private final Object lock = new Object();

    private SendingMessagePool() {
        super();
    }

    public static SendingMessagePool getInstance(){
        return Instance.get(SendingMessagePool.class);
    }

    @Override
    public boolean replace(String key, IMMessage message) {
        boolean result = super.replace(key, message);
        long msgSeq = message.getMsgSeq();
        // A sequence number of 0 is not indexed, so getSeq cannot find such a message.
        if (msgSeq != 0) {
            seqMessages.put(msgSeq, message);
        }
        return result;
    }

    public IMMessage getSeq(long key){
        ChatLog.d("SendingMessagePool","getSeq: current size:" + seqMessages.size());
        return seqMessages.get(key);
    }

    @Override
    public void clear() {
        super.clear();
        seqMessages.clear();
    }

    /**
     * 更改消息发送状态
     */
    public void changeSendStatus(IMMessage message, IMConversationImpl conv, int status) {
        if (message == null) {
            return;
        }
        String localMsgID = message.getLocalMsgID();
        // Without a local ID the message cannot be matched to a pooled entry, so the call is
        // ignored.
        if (localMsgID == null) {
            return;
        }
        if (status == 3) {
            IMMessage sendingMessage;
            // Because the check and the removal happen under the lock, a second status 3 call for
            // the same local ID finds no entry and returns early.
            synchronized (lock) {
                sendingMessage = mMap.get(localMsgID);
                if (sendingMessage == null) {
                    ChatLog.d("SendingMessagePool", "notifySuccess: message has already been notified");
                    return;
                }
                // The incoming message's ID and time are copied onto the pooled instance, which is
                // the one saved and notified.
                sendingMessage.setMsgId(message.getMsgId());
                sendingMessage.setTime(message.getTime());
                IMSDKMessageUtils.saveAndNotify(sendingMessage, conv, status);
                removeMessage(sendingMessage);
                // Only messages flagged for database storage are marked read.
                if(sendingMessage.isSaveDb()){
                    IMCore.instance.getMessageService().markMessageRead(sendingMessage);
                }
            }
        }else {
            IMMessage sendingMessage = mMap.get(localMsgID);
            if (sendingMessage == null) {
                return;
            }
            IMSDKMessageUtils.saveAndNotify(sendingMessage, conv, status);
            removeMessage(sendingMessage);
        }
    }

    /**
     * Drops the message from both maps so no stale sequence entry remains.
     */
    private void removeMessage(IMMessage message){
        remove(message.getLocalMsgID());
        seqMessages.remove(message.getMsgSeq());
    }
}
