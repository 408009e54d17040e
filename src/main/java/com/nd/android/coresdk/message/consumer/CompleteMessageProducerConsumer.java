/*
 * Consumer for completion packages. A BehaviorSubject lets late subscribers see the last
 * all-consumed event.
 */
package com.nd.android.coresdk.message.consumer;

import rx.subjects.BehaviorSubject;

public class CompleteMessageProducerConsumer extends MessageProducerConsumer {
    public CompleteMessageProducerConsumer() {
        super();
        mAllConsumedSubject = BehaviorSubject.create();
    }

}
