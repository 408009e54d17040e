/*
 * Gives empty bodies to the send, flag-change, delete and recall callbacks of IMessageObserver, so
 * subclasses override only what they use. Anything else the interface declares is left for
 * subclasses to implement.
 */
package com.edmodo.edmodostudy.ndim;

import com.nd.android.coresdk.conversation.interfaces.IMessageObserver;
import com.nd.android.coresdk.message.interfaces.IMessage;

public abstract class ConversationObserver implements IMessageObserver {

    @Override
    public void onMessageSend(IMessage iMessage) {

    }

    @Override
    public void onMessageFlagChanged(IMessage iMessage, int i, int i1, String s) {

    }

    @Override
    public void onMessageDeleted(IMessage iMessage, String s) {

    }

    @Override
    public void onMessageRecalled(IMessage iMessage) {

    }
}
