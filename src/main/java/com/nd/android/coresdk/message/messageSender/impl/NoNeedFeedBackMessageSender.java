/*
 * Packs the message and sends it without any status change or notification, unless the
 * conversation's bean has an empty conversation id.
 */
package com.nd.android.coresdk.message.messageSender.impl;

import android.text.TextUtils;

import com.nd.android.coresdk.conversation.impl.IMConversationImpl;
import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.android.coresdk.message.messageSender.IMessageSender;
import com.nd.sdp.im.imcore.IMCore;

public class NoNeedFeedBackMessageSender implements IMessageSender {
    @Override
    public void sendMessage(IMMessage imMessage, IMConversationImpl conversation) {
        // With an empty id nothing is sent and nothing is reported back.
        if (TextUtils.isEmpty(conversation.getBean().getConversationId())) {
            return;
        }
        imMessage.pack();
        IMCore.instance.getMessageService().sendMessage(imMessage);
    }
}
