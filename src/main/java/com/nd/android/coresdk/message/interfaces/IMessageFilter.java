package com.nd.android.coresdk.message.interfaces;

import com.nd.android.coresdk.message.impl.IMMessage;

/**
 * Returning false rejects the message and stops MessageFilter's chain.
 */
public interface IMessageFilter {
    boolean isValid(IMMessage msg);
}
