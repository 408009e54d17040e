package com.nd.android.coresdk.message.search.history;

import java.util.List;

/**
 * A page of history messages from the server.
 */
public interface IHistoryMsgResult {

    List<HistoryMsg> getHistoryMsgs();
}
