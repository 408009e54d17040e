package com.nd.android.coresdk.message.search.builder;

/**
 * The settings of a message search; each returns the search to go on with.
 *
 * @param <T> the search type
 * @param <F> the filter type
 */
public interface ISearch<T, F> {

    T inConversation(String conversationId);

    T fromServer();

    /**
     * Only messages before this time, in milliseconds.
     */
    T before(long time);

    T limit(int count);

    T offset(long offset);

    T filter(F filter);
}
