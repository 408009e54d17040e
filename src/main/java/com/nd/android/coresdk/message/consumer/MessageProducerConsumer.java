/*
 * Runs MessagePackages through a priority producer-consumer. The consumer started in the
 * constructor records each package in mPackages, processes it, then removes it. Database actions
 * can therefore be attached to a package by id only while it is being processed. A
 * LastEmptyPackage marks the end of a batch: put records that it was queued, and consumption
 * records that it was taken. The all-consumed notification is passed on to the superclass only
 * after that package has been taken.
 */
package com.nd.android.coresdk.message.consumer;

import com.nd.android.coresdk.common.concurrent.CommonPriorityProducerConsumer;
import com.nd.android.coresdk.common.concurrent.IConsumer;
import com.nd.android.coresdk.common.tools.ChatLog;
import com.nd.android.coresdk.dbAction.interfaceDeclare.IDbAction;
import com.nd.sdp.im.transportlayer.Utils.IMLogger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageProducerConsumer extends CommonPriorityProducerConsumer<MessagePackage> {
    protected final List<MessagePackage> mPackages = new CopyOnWriteArrayList<>();

    public MessageProducerConsumer() {
        super();
        // start is called from the constructor, so a subclass that overrides start decides whether
        // this consumer ever runs; OnlineMessageProducerConsumer overrides it to do nothing.
        start(new IConsumer<MessagePackage>() {
            @Override
            public void consume(MessagePackage message) {
                mPackages.add(message);
                // Adds messages plus pending actions. The total is used only in the finish log
                // below.
                consumedCount += message.getCount();
                //如果移除最后一个packet,则普遍说明应该全部消费完了
                if (message instanceof LastEmptyPackage) {
                    mHasTakeLastPackage = true;
                }
                process(message);
                // Logs the finished total once the queue is empty and the last package has been
                // taken.
                if (mQueue.isEmpty() && mHasTakeLastPackage) {
                    String TAG = "MessageCompleteManagerC";
                    IMLogger.i(TAG, MessageProducerConsumer.this.getClass().getSimpleName() + " finished total consumed: " + consumedCount);
                }
            }
        });
    }

    private int consumedCount = 0;//debug message complete

    protected volatile boolean mHasTakeLastPackage = false;

    private boolean lastPackagePut = false;

    public void addAction(IDbAction action, String key) {
        if (null == action) {
            ChatLog.d("MessageCompleteManagerC", "add a null action");
            return;
        }
        // If no package currently being processed has this key, the action is dropped without
        // notice.
        for (final MessagePackage messagePackage : mPackages) {
            if (messagePackage.getUniqueId().equals(key)) {
                messagePackage.addAction(action);
                return;
            }
        }
    }

    protected void process(MessagePackage messages) {
        if (null != messages) {
            messages.process();
            remove(messages.getUniqueId());
        }
    }

    protected void remove(String uniqueId) {
        // Matches by id and removes the first hit. CopyOnWriteArrayList allows removal while its
        // snapshot is being iterated.
        for (MessagePackage pkg : mPackages) {
            if (pkg.getUniqueId().equals(uniqueId)) {
                try {
                    mPackages.remove(pkg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    @Override
    protected void notifyIfAllConsumed() {
        IMLogger.i("MessageCompleteManagerC", "notifyIfAllConsumed mHasTakeLastPackage=" + mHasTakeLastPackage + ", class:" + getClass().getSimpleName() + ", this:" + this);
        // Before the LastEmptyPackage has been consumed, an empty queue is not reported as all
        // consumed.
        if (mHasTakeLastPackage) {
            super.notifyIfAllConsumed();
        }
    }

    @Override
    public boolean put(MessagePackage t) {
        if (t instanceof LastEmptyPackage) {
            lastPackagePut = true;
        }
        return super.put(t);
    }

    @Override
    public void destroy() {
        super.destroy();
        IMLogger.i("MessageCompleteManagerC", " destroy packages:" + mPackages.size() + ", class:" + getClass().getSimpleName());
        mPackages.clear();
    }

    public boolean hasPutLastPackage() {
        return lastPackagePut;
    }
}
