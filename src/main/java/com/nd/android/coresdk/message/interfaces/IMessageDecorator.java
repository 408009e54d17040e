package com.nd.android.coresdk.message.interfaces;

/**
 * Overrides the sender and the storage of a message that IMMessage reports.
 */
public interface IMessageDecorator {

    String getSender();

    boolean isFromSelf();

    boolean isSaveDb();
}
