/*
 * Hands out request ids from one shared counter through a lazily created singleton; getId cycles
 * from 100 up to 65534 and then starts over at 100.
 */
package com.nd.android.smartcan.network.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 请求ID管理类
 *
 */
public class AtomicRequestId {

    // 起始值为100，最大值65535
    private static final int initValue = 100;

    private static final int maxValue = 65535;

    private static AtomicInteger reqIdentity = new AtomicInteger(initValue);

    private volatile static AtomicRequestId reqId;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads from creating two.
     */
    public static AtomicRequestId getInstance() {
        if (reqId == null) {
            synchronized (AtomicRequestId.class) {
                if (reqId == null) {
                    reqId = new AtomicRequestId();
                }
            }
        }
        return reqId;
    }

    /**
     * 输出100,101,......,65534，之后从100重新开始
     */
    public synchronized int getId() {

        int id = reqIdentity.getAndIncrement();
        // Worked: when the counter reaches 65535, getAndIncrement returns 65535, so a fresh
        // counter at 100 replaces it and this call returns 100, leaving 101 for the next call; the
        // method lock keeps this swap atomic.
        if (id >= maxValue) {
            reqIdentity = new AtomicInteger(initValue);
            id = reqIdentity.getAndIncrement();
        }
        return id;
    }
}
