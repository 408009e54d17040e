/*
 * Holds one MessageProducerConsumer for each of the online, offline and complete origins, all
 * created in the constructor. getInstance looks the factory up through Instance.get. addAction
 * reads the package id a message was tagged with and hands the database action to the consumer for
 * that message's origin, which attaches it to the matching package. destroy shuts every consumer
 * down.
 */
package com.nd.android.coresdk.message.consumer;

import com.nd.android.coresdk.common.Instance;
import com.nd.android.coresdk.common.singleInstanceInterface.SingleInstantiatable;
import com.nd.android.coresdk.common.tools.ChatLog;
import com.nd.android.coresdk.dbAction.interfaceDeclare.IDbAction;
import com.nd.android.coresdk.message.constDefine.MessageOriginConst;
import com.nd.android.coresdk.message.impl.IMMessage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MessageProcessorFactory implements SingleInstantiatable {
    private final Map<Integer, MessageProducerConsumer> consumers = new ConcurrentHashMap<>();

    public MessageProcessorFactory(){
        ChatLog.d("MessageProcessorFactory", "MessageProcessorFactory:new instance");
        consumers.put(MessageOriginConst.ONLINE, new OnlineMessageProducerConsumer());
        consumers.put(MessageOriginConst.OFFLINE, new OfflineMessageProducerConsumer());
        consumers.put(MessageOriginConst.COMPLETE, new CompleteMessageProducerConsumer());
    }

    public static MessageProcessorFactory getInstance() {
        return Instance.get(MessageProcessorFactory.class);
    }
    public MessageProducerConsumer getConsumer(int origin) {
        MessageProducerConsumer consumer = consumers.get(origin);
        if (null != consumer) {
            return consumer;
        }
        // Any origin without an entry, such as UNSET, LOCAL or QUERY, falls back to the online
        // consumer.
        return consumers.get(MessageOriginConst.ONLINE);
    }

    public void addAction(IMMessage message, IDbAction action) {
        if (null == message) {
            return;
        }
        // This is null if the message was never added to a package. The consumer then finds no
        // matching id and drops the action.
        String key = message.getExtValue(MessagePackage.KEY);
        getConsumer(message.getMessageOrigin()).addAction(action, key);
    }

    public void destroy() {
        ChatLog.d("MessageProcessorFactory", "destroy");
        for (MessageProducerConsumer consumer : consumers.values()) {
            consumer.destroy();
        }
    }
}
