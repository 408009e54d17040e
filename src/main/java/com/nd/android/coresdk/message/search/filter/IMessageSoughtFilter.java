package com.nd.android.coresdk.message.search.filter;

import com.nd.android.coresdk.message.search.interfaces.ISoughtMessage;

/**
 * Decides which found messages a local search returns.
 */
public interface IMessageSoughtFilter {

    boolean isValid(ISoughtMessage message);
}
