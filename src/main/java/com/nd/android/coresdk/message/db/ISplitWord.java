package com.nd.android.coresdk.message.db;

/**
 * Splits text into the space-separated terms that the full-text index stores.
 */
public interface ISplitWord {

    String split(String text);
}
