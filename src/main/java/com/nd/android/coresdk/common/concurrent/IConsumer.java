package com.nd.android.coresdk.common.concurrent;

/**
 * Handles one element taken from a CommonProducerConsumer queue, on its worker thread.
 */
public interface IConsumer<T> {

    void consume(T t);
}
