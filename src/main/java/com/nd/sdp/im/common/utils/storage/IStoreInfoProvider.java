package com.nd.sdp.im.common.utils.storage;

/**
 * The location and folder names of a folder that StorageManager creates.
 */
public interface IStoreInfoProvider {
    StoreType getStoreType();

    String getRootFolder();

    String getMiddleFolder();

    String getTargetFolder();
}
