package com.nd.android.coresdk.message.interfaces;

import com.nd.android.coresdk.message.body.interfaces.IMessageBody;
import com.nd.android.coresdk.message.config.MessageConfig;
import com.nd.android.coresdk.message.ext.MessageExt;

import java.util.List;

/**
 * 消息. Messages order by time, then by message id.
 */
public interface IMessage extends Comparable<IMessage> {

    /**
     * 云消息id; 0 until the server has accepted the message
     */
    long getMsgId();

    String getLocalMsgID();

    String getConversationId();

    int getConversationType();

    long getTime();

    String getSender();

    String getContentType();

    IMessageBody getBody();

    /**
     * 1 sending, 2 failed, 3 sent, 4 forbidden, 6 received.
     */
    int getStatus();

    boolean isRead();

    int getFlag();

    String getAttrs();

    long getInboxMsgId();

    long getMsgSeq();

    boolean isNeedFeedback();

    MessageConfig getConfig();

    void setConfig(MessageConfig config);

    String getExtValue(String key);

    void addExt(MessageExt ext);

    List<String> getPrivateReceivers();

    void setPrivateReceivers(List<String> receivers);
}
