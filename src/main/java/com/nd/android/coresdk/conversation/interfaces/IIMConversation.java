package com.nd.android.coresdk.conversation.interfaces;

import com.nd.android.coresdk.business.IBusiness;
import com.nd.android.coresdk.common.enumConst.Direction;
import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.android.coresdk.message.interfaces.IMessage;

import java.util.List;

import rx.Observable;

/**
 * 接口：会话
 */
public interface IIMConversation extends Comparable<IIMConversation> {


    boolean sendMessage(final IMessage msg);

    /**
     * 获取发送消息的Observable
     *
     * @param message 需要发送的消息
     *
     * @return 返回一个Observable对象
     * */
    Observable<Void> getSendMessageObservable(final IMessage message);
    // 删除消息
    boolean deleteMessage(IMessage msg);

    boolean deleteAllMessages();

    // 插入消息并更新会话
    void saveOrUpdateMessage(final IMessage msg);

    boolean recallMessage(IMessage msg);

    boolean setAllMessagesRead();

    /**
     * This overload anchors paging on a long value; the next one anchors on a message. Both take a
     * count and a direction.
     */
    List<IMessage> getMoreMessages(long convId, int msgCount, Direction direction);

    List<IMessage> getMoreMessages(IMessage msg, int msgCount, Direction direction);

    void setMessageRead(IMMessage msg);

    int getUnreadMessageAmount();

    void addMessageObserver(IMessageObserver observer);

    void removeMessageObserver(IMessageObserver observer);

    IMMessage getMessageById(long msgId);

    IMessage getMessageByLocalId(String localMsgId);

    long getLastMsgTime();

    /**
     * For a P2P conversation this can be empty until the server's id arrives through
     * ConversationRequester.
     */
    String getConversationId();

    IMessage getConversationLastMessage();

    int getEntityGroupTypeValue();

    void updateMessageFlag(IMessage msg, int msgFlag);

    /**
     * 会话创建成功的通知
     */
    String ACTION_GET_CONVERSATION_ID = "ACTION_GET_CONVERSATION_ID";
    /**
     * These keys are grouped with ACTION_GET_CONVERSATION_ID. Their string values are what readers
     * match on, so renaming a value breaks them.
     */
    String RESULT_CONTACT_ID = "RESULT_CONTACT_ID";
    String RESULT_CONVERSATION_ID = "RESULT_CONVERSATION_ID";

    /**
     * Gets a binding business
     *
     * @param clazz The business class needs to be associated
     * @param <T>   Return the specific data type, refer to the specific business class
     *
     * @return The instance of the business class
     */
    <T extends IBusiness> T getBusiness(Class<T> clazz);

    /**
     * ConversationRequester uses this URI to find the P2P conversation in the cache.
     */
    String getChatterURI();
}
