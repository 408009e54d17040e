/*
 * Operations on a single ISendMessage: send, acknowledge, mark read, change its flag, recall and
 * burn. Every method returns void.
 */
package com.nd.sdp.im.imcore.services;

import com.nd.sdp.im.imcore.message.ISendMessage;

/**
 * 消息相关服务
 */
public interface CoreMessageService {

    void sendMessage(ISendMessage message);

    void ackMessage(ISendMessage message);

    void markMessageRead(ISendMessage message);

    void updateMessageFlag(ISendMessage message, int newFlag);

    void recallMessage(ISendMessage message);

    void burnMessage(ISendMessage message);
}
