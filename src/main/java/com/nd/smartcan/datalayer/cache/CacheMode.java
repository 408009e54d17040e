package com.nd.smartcan.datalayer.cache;

/**
 * Whether a cache proxy caches a list request or a detail request.
 */
public enum CacheMode {
    listCache,
    detailCache
}
