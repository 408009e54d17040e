/*
 * Callback that receives the conversation id and chatter contact id of a deleted conversation.
 */
package com.nd.android.coresdk.conversation.interfaces;

/**
 * 会话删除监听器
 */
public interface OnConversationDeleteListener {
    void onDelete(String conversationId, String chatterContactId);
}
