/*
 * Groups messages received together into one unit that a MessageProducerConsumer queues and
 * processes. addMessage tags each message with the package's random id and tracks the latest time
 * and the highest inbox id. Database actions for those messages are attached later through
 * addAction, which finds the package by that id. process delivers the messages in reverse
 * insertion order, runs all pending actions in one SQLite transaction, and acknowledges the
 * highest inbox id only if that transaction succeeds. Packages compare by their latest message
 * time.
 */
package com.nd.android.coresdk.message.consumer;

import android.database.sqlite.SQLiteDatabase;

import com.nd.android.coresdk.common.orm.IMDbUtils;
import com.nd.android.coresdk.common.orm.frame.exception.DbException;
import com.nd.android.coresdk.common.tools.ErrorUtils;
import com.nd.android.coresdk.dbAction.interfaceDeclare.IDbAction;
import com.nd.android.coresdk.message.IMSDKMessageUtils;
import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.sdp.im.imcore.IMCore;
import com.nd.sdp.im.transportlayer.Utils.IMLogger;
import com.nd.sdp.im.transportlayer.Utils.TransportLogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 此类用于在{@link MessageProducerConsumer} 里面存放单元
 */

public class MessagePackage implements Comparable<MessagePackage> {
    /**
     * Each message stores its package id under this extension key, so
     * MessageProcessorFactory.addAction can route a database action back to the right package.
     */
    public static final String KEY = "MessagePackageID";//此key用于将消息分组
    private final List<IMMessage> messages = new ArrayList<>();
    /**
     * Starts at Long.MIN_VALUE so the first message's time always wins the max. An empty package,
     * such as a LastEmptyPackage, keeps this value and sorts after packages that hold messages.
     */
    private long ordinal = Long.MIN_VALUE;
    private final String uniqueId;
    /**
     * Copy-on-write, so process iterates over a snapshot while other code adds actions.
     */
    private final CopyOnWriteArrayList<IDbAction> pendingActions = new CopyOnWriteArrayList<>();
    private IMMessage latestMessage;
    private String origin;

    public MessagePackage(String origin) {
        uniqueId = UUID.randomUUID().toString();
        this.origin = origin;
    }

    public void addMessage(IMMessage message) {
        if (null == message) {
            return;
        }
        message.addExtValue(KEY, uniqueId, false);//设置消息组ID
        // The ordinal is the maximum time seen, not the time of the last message added.
        ordinal = Math.max(message.getTime(), ordinal);//当前组最晚的消息时间
        // Example: messages with inbox ids 7, 9 and 8 leave latestMessage at the one with id 9.
        if (null == latestMessage || latestMessage.getInboxMsgId() < message.getInboxMsgId()) {//每一组最后的一条信息
            latestMessage = message;
        }
        messages.add(message);
    }

    /*
     * 对属于此容器的消息进行处理
     */
    public void process() {
        //消息倒序处理
        Collections.reverse(messages);

        for (IMMessage imMessage : messages) {
            // All messages are delivered before any pending action runs, so actions added during
            // these calls are included in the transaction below.
            IMSDKMessageUtils.onMessageReceived(imMessage);
        }

        long time = System.currentTimeMillis();
        IMLogger.i("MessageCompleteManagerP", "process start: " + pendingActions.size() + "," + Thread.currentThread() + ", msgs:" + messagesToString(messages));
        if (!pendingActions.isEmpty()) {
            //通过开启一个事务，一次性保存所有数据库操作，提交事务
            SQLiteDatabase db = IMDbUtils.createDefaultIM().getDatabase();
            db.beginTransaction();
            try {
                for (IDbAction pendingAction : pendingActions) {
                    pendingAction.execute();
                }
                // The transaction is marked successful only after every action has run.
                // endTransaction in finally then commits; if an action threw, it rolls back.
                db.setTransactionSuccessful();
            } catch (DbException e) {
                e.printStackTrace();
                TransportLogUtils.UploadLogE("MessageCompleteManagerP", "process save message db fail:" + e.getMessage() + ", cause:" + e.getCause() + ", msgs:" + messagesToString(messages));
                ErrorUtils.uploadError("save message db", 0, e.getMessage(), e);
                // Returning here leaves the messages already delivered but none of the pending
                // actions saved.
                return;
            } finally {
                db.endTransaction();
            }

        }
        // The ack is skipped if the database save failed. Inbox ids of 0 or below are never
        // acked.
        if (null != latestMessage && latestMessage.getInboxMsgId() > 0) {//确认收到的最新消息
            // Only one acknowledgement is sent for the whole package, for its highest inbox id.
            IMCore.instance.getMessageService().ackMessage(latestMessage);
        }
        IMLogger.i("MessageCompleteManagerP", "process end: " + (System.currentTimeMillis() - time));
    }

    public void addAction(IDbAction action) {
        if (null == action) {
            return;
        }
        // indexOf relies on IDbAction.equals, so an action equal to one already queued is merged
        // into it with combine instead of being added twice.
        int i = pendingActions.indexOf(action);
        if (i > -1) {
            pendingActions.get(i).combine(action);
        } else {
            pendingActions.add(action);
        }
    }

    public int getCount() {
        // Counts both messages and pending actions. MessageProducerConsumer adds this number to
        // its consumed total.
        return messages.size() + pendingActions.size();
    }

    public String getUniqueId() {
        return uniqueId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MessagePackage mp = (MessagePackage) o;
        // Identity is the random id alone, so two packages with the same messages are still
        // different.
        return uniqueId.equals(mp.uniqueId);
    }

    @Override
    public int hashCode() {
        return uniqueId.hashCode();
    }

    @Override
    public String toString(){
        StringBuilder stringBuilder = new StringBuilder();
        for (IMMessage message : messages) {
            // Lists only the inbox ids, each followed by a comma.
            stringBuilder.append(message.getInboxMsgId());
            stringBuilder.append(",");
        }
        return "MessagePackage{" +
                "mOrigin=" + origin +
                ",mOrdinal=" + ordinal +
                ", mUniqueId='" + uniqueId + '\'' +
                ", messages =[" + stringBuilder.toString() + "]}";
    }
    /**
     * 此处希望值大的排在队列的前面，而compareTo中值小的排在队列的前面。故此处将大的"小"化掉，即返回-1
     * @param o the object to be compared.
     * @return -1 或 1
     */
    @Override
    public int compareTo(MessagePackage o) {
        //ordinal值大的总是放在前面
        return ordinal > o.ordinal ? -1 : 1;
    }

    /**
     * Joins each message's debug string without separators, for the log lines in process.
     */
    private String messagesToString(List<IMMessage> imMessages) {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        for (IMMessage imMessage : imMessages) {
            String debugString = imMessage.getDebugString();
            builder.append(debugString);
        }
        builder.append("]");
        return builder.toString();
    }
}
