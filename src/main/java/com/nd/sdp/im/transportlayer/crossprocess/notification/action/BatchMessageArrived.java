/*
 * Forwards a batch of arrived messages, with a time cursor and an unread count, to the operator in
 * one callback.
 */
package com.nd.sdp.im.transportlayer.crossprocess.notification.action;

import android.os.RemoteException;

import com.nd.sdp.im.transportlayer.aidl.outstream.SDPArriveMessage;
import com.nd.sdp.im.transportlayer.crossprocess.notification.BaseNotificationAction;

import java.util.List;

/**
 * 接收到批量消息时进行通知。
 *
 */
public class BatchMessageArrived extends BaseNotificationAction {

    private List<SDPArriveMessage> messages;
    private long cursor;
    private int count;

    /**
     * oldestMsgTime is kept as cursor and unreadMsgCount as count. The list is stored as passed,
     * with no null or empty check.
     */
    public BatchMessageArrived(List<SDPArriveMessage> messages, long oldestMsgTime, int unreadMsgCount) {
        this.messages = messages;
        this.cursor = oldestMsgTime;
        this.count = unreadMsgCount;
    }

    @Override
    protected void doAction() {
        try {
            // A RemoteException is caught and only printed here, so it never reaches the base
            // run's logging and exception reporting.
            mNotificationOperator.onBatchMessageArrived(this.messages, this.cursor, this.count);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
