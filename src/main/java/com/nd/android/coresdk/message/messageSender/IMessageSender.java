/*
 * Contract for sending a message in a given conversation; each implementation decides how status
 * is reported and how the message reaches the message service.
 */
package com.nd.android.coresdk.message.messageSender;

import com.nd.android.coresdk.conversation.impl.IMConversationImpl;
import com.nd.android.coresdk.message.impl.IMMessage;

public interface IMessageSender {
    void sendMessage(IMMessage imMessage, IMConversationImpl conversation);
}
