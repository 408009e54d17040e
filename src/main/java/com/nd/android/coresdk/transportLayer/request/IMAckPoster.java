/*
 * Batches acknowledgements for inbox messages. ackMessage records the newest message that needs an
 * ack and, if no send is scheduled yet, schedules one on a single background thread one second
 * later. That send acks only the latest recorded message. Shared fields are guarded by the
 * instance lock.
 */
package com.nd.android.coresdk.transportLayer.request;

import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.sdp.im.imcore.IMCore;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public enum IMAckPoster {
    INSTANCE;
    private ScheduledExecutorService executor;
    private ScheduledFuture<?> ackTask;
    private IMMessage pendingMessage;

    IMAckPoster() {
        this.executor = Executors.newSingleThreadScheduledExecutor();
    }

    public synchronized void ackMessage(IMMessage msg) {
        if (msg == null) return;

        if (msg.getInboxMsgId() > 0 && msg.isNeedAck()) {
            // pendingMessage is not cleared after a flush, so a message with a lower inbox ID than
            // the last one recorded is skipped until clear() is called.
            if (pendingMessage != null && pendingMessage.getInboxMsgId() > msg.getInboxMsgId()) {
                return;
            }

            pendingMessage = msg;
            // 延时发送ack，减少每次请求发送ack
            if (ackTask == null) {
                ackTask = executor.schedule(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (IMAckPoster.this) {
                            ackTask = null;
                        }
                        flushPendingAck();
                    }
                }, 1, TimeUnit.SECONDS);
            }
        }
    }

    private void flushPendingAck() {
        IMMessage msg;
        synchronized (this) {
            msg = pendingMessage;
        }
        if (msg == null) return;
        IMCore.instance.getMessageService().ackMessage(msg);
    }

    public synchronized void clear() {
        pendingMessage = null;
    }
}
