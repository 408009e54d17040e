/*
 * Sets the message to status 1 and notifies the conversation, then hands it straight to the core
 * message service, with no upload or network check first.
 */
package com.nd.android.coresdk.message.messageSender.impl;

import com.nd.android.coresdk.conversation.impl.IMConversationImpl;
import com.nd.android.coresdk.message.IMSDKMessageUtils;
import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.android.coresdk.message.messageSender.IMessageSender;
import com.nd.sdp.im.imcore.IMCore;

public class DefaultMessageSender implements IMessageSender {
    @Override
    public void sendMessage(IMMessage imMessage, IMConversationImpl conversation) {
        IMSDKMessageUtils.setStatusAndNotify(1, imMessage, conversation);

        //调用发送消息协议
        IMCore.instance.getMessageService().sendMessage(imMessage);
    }
}
