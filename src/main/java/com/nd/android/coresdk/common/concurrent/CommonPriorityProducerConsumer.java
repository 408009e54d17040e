/*
 * Replaces the base class's FIFO queue with a priority queue, so the worker takes the smallest
 * element first.
 */
package com.nd.android.coresdk.common.concurrent;

import java.util.concurrent.PriorityBlockingQueue;

public class CommonPriorityProducerConsumer<T extends Comparable> extends CommonProducerConsumer<T>{
    public CommonPriorityProducerConsumer() {
        mQueue = new PriorityBlockingQueue<T>(16);
    }
}
