package com.nd.android.coresdk.message.interfaces;

/**
 * Marks a body that a conversation without an id yet sends at once instead of holding it back.
 */
public interface INoNeedCache {
}
