package com.nd.sdp.im.common.utils.storage;

/**
 * Where StorageManager creates a folder: only in the app's cache or only on the SD card, or in one
 * of them first and in the other when that fails.
 */
public enum StoreType {
    OnlyCache,
    OnlySDCard,
    PreferenceCache,
    PreferenceSDCard
}
