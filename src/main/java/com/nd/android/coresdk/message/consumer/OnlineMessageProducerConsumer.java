/*
 * Processes online packages on the calling thread inside put instead of queueing them. start does
 * nothing, so the consumer passed by the base constructor is never started.
 */
package com.nd.android.coresdk.message.consumer;

import com.nd.android.coresdk.common.concurrent.IConsumer;
import com.nd.android.coresdk.common.tools.ChatLog;

public class OnlineMessageProducerConsumer extends MessageProducerConsumer {
    @Override
    protected void start(IConsumer<MessagePackage> consumer) {
    }

    @Override
    public boolean put(MessagePackage t) {
        if(null == t){
            ChatLog.d("MessageCompleteManagerC", "put a null object");
            return false;
        }
        // The package is listed in mPackages only while process runs, so addAction can reach it
        // during that time.
        mPackages.add(t);
        t.process();
        mPackages.remove(t);
        return true;
    }
}
