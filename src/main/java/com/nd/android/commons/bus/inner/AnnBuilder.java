package com.nd.android.commons.bus.inner;

import com.nd.android.commons.bus.ann.ReceiveEvents;
import com.nd.android.commons.bus.inner.bus.ReceiveEventsAnn;

import java.lang.reflect.Method;

/**
 * Wraps the annotations found on methods.
 */
final class AnnBuilder {

    private AnnBuilder() {
    }

    /**
     * Null when the method carries no ReceiveEvents.
     */
    static ReceiveEventsAnn getReceiveEventsAnn(Method method) {
        ReceiveEvents as = method.getAnnotation(ReceiveEvents.class);
        return as == null ? null : new ReceiveEventsAnn(as);
    }
}
