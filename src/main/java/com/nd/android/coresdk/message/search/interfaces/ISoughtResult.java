package com.nd.android.coresdk.message.search.interfaces;

import java.util.List;

/**
 * A page of search results; getOffset tells where the next page starts.
 */
public interface ISoughtResult {

    List<ISoughtMessage> getSearchedMessageList();

    long getOffset();
}
