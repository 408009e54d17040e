package com.nd.sdp.android.common.lazyloader;

/**
 * Creates its result only when load() is called.
 */
public interface LazyLoader<T> {
    T load();
}
