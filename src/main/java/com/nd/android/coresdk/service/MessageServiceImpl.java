/*
 * Supplies the message builder factory and forwards message acknowledgements to the IM core's
 * message service. One MessageBuilderFactory is built per service object and returned on every
 * call, so all callers of one service share it.
 */
package com.nd.android.coresdk.service;

import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.android.coresdk.message.messageCreator.IMessageBuilderFactory;
import com.nd.android.coresdk.message.messageCreator.MessageBuilderFactory;
import com.nd.sdp.im.imcore.IMCore;

public class MessageServiceImpl implements MessageService {

    private final MessageBuilderFactory messageBuilderFactory;

    public MessageServiceImpl() {
        messageBuilderFactory = new MessageBuilderFactory();

    }

    @Override
    public IMessageBuilderFactory getMessageFactory() {
        return messageBuilderFactory;

    }

    @Override
    public void ackMessage(IMMessage message) {
        // The ack passes straight to the core; nothing local changes here.
        IMCore.instance.getMessageService().ackMessage(message);

    }
}
