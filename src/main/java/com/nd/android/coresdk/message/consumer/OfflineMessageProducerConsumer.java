package com.nd.android.coresdk.message.consumer;

import rx.subjects.BehaviorSubject;

public class OfflineMessageProducerConsumer extends MessageProducerConsumer {
    public OfflineMessageProducerConsumer() {
        super();
        mAllConsumedSubject = BehaviorSubject.create();
    }
}
