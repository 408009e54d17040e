/*
 * Declares the conversation operations the SDK exposes: create one from an identifier, uri, type
 * and members, remove or look one up by id or by uri and type, and list recent conversations.
 */
package com.nd.android.coresdk.service;

import com.nd.android.coresdk.conversation.interfaces.IIMConversation;

import java.util.List;

public interface ConversationService {

    IIMConversation createConversation(String identifier, String uri, int type, int ... members);

    boolean removeConversation(String conversationId);

    IIMConversation getConversation(String conversationId);

    IIMConversation getConversationByUri(String uri, int type);

    List<IIMConversation> getAllRecentConversations();

}
