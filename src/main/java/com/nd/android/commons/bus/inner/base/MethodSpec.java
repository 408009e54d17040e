package com.nd.android.commons.bus.inner.base;

import java.lang.reflect.Method;

/**
 * A method together with the annotation wrapper found on it.
 */
public final class MethodSpec<A extends Ann<?>> {

    public final Method method;

    public final A ann;

    public MethodSpec(Method method, A ann) {
        this.method = method;
        this.ann = ann;
        method.setAccessible(true);
    }
}
