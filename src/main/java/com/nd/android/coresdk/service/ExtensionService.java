/*
 * Interface through which add-on code hooks into message handling. Receivers, conversation
 * creators and body parsers are each registered under a key (IM type, body type or type string),
 * while observers and the thumbnail callback take no key.
 */
package com.nd.android.coresdk.service;

import com.nd.android.coresdk.common.ICommonObserver;
import com.nd.android.coresdk.conversation.interfaces.IConversationCreator;
import com.nd.android.coresdk.message.body.interfaces.ICreateThumbCallback;
import com.nd.android.coresdk.message.messageReceiver.IMessageReceiver;
import com.nd.android.coresdk.message.parser.interfaces.IBodyParser;

/**
 * 扩展服务: 注册消息接收器、会话创建器、观察者和消息体解析器
 */
public interface ExtensionService {

    void registerMessageReceiver(int imType, IMessageReceiver mr);

    void setCreateThumbCallback(ICreateThumbCallback ccb);

    void registerConversationCreator(int bodyType, IConversationCreator creator);

    void registerCommonObserver(ICommonObserver observer);

    void registerMessageBodyParser(String type, IBodyParser msgBp);
}
