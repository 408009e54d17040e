package com.nd.android.coresdk.message.db;

import com.nd.android.coresdk.message.impl.IMMessage;

/**
 * Sees each message on its way into and out of the messages table, found through the service
 * loader by MessageDbOperator. Returning null drops the message.
 */
public interface IMessageProcessor {

    IMMessage beforeSaveToDb(IMMessage message);

    IMMessage afterReadFromDb(IMMessage message);
}
