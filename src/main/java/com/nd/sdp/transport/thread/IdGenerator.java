/*
 * Process-wide counter handing out increasing long values starting at 1, unique across threads
 * until the long wraps.
 */
package com.nd.sdp.transport.thread;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 数字发生器
 */
public final class IdGenerator {
    private static final AtomicLong idCounter = new AtomicLong(1);

    /**
     * @return 下一个数字
     */
    public static long nextId() {
        return idCounter.getAndIncrement();
    }
}
