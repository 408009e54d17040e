/*
 * Hands out write sequence numbers from one process-wide atomic counter, thread-safely, starting
 * at 2, then 3, and so on.
 */
package com.nd.sdp.im.transportlayer.Utils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 同步wseq
 */
public final class SynWseq {

    private static final AtomicInteger sequence = new AtomicInteger(2);

    private SynWseq() {
    }

    public static int getWseq() {
        return sequence.getAndIncrement();
    }

}
