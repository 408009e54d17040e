package com.nd.android.coresdk.message.search.interfaces;

import com.nd.android.coresdk.message.interfaces.IMessage;

import rx.Observable;

/**
 * A conversation, or a message in it, that a search found.
 */
public interface ISoughtMessage {

    String getConversationId();

    int getMatchCount();

    long getLastTime();

    boolean isFromServer();

    Observable<IMessage> getMessage();

    String getChatterUri();

    void setChatterUri(String chatterUri);

    int getEntityGroupType();

    void setEntityGroupType(int entityGroupType);
}
