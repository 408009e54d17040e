package com.nd.android.coresdk.conversation.impl;

import android.text.TextUtils;

import com.nd.android.coresdk.business.IBusiness;
import com.nd.android.coresdk.business.cloudMessage.CloudMessage;
import com.nd.android.coresdk.business.cloudMessage.CloudMessageImpl;
import com.nd.android.coresdk.business.convMsgComplete.ConvMsgCompleteImpl;
import com.nd.android.coresdk.business.convMsgComplete.ConvMsgCompleteImpl2;
import com.nd.android.coresdk.business.convMsgComplete.IConvMsgComplete;
import com.nd.android.coresdk.business.convMsgComplete.IConvMsgComplete2;
import com.nd.android.coresdk.common.IMSDKGlobalVariable;
import com.nd.android.coresdk.common.IMServerTimeUtil;
import com.nd.android.coresdk.common.Instance;
import com.nd.android.coresdk.common.enumConst.Direction;
import com.nd.android.coresdk.conversation.ConversationBean;
import com.nd.android.coresdk.conversation.db.ConversationDbOperator;
import com.nd.android.coresdk.conversation.impl.creator.ConversationCreatorFactory;
import com.nd.android.coresdk.conversation.interfaces.IConversationCreator;
import com.nd.android.coresdk.conversation.interfaces.IIMConversation;
import com.nd.android.coresdk.conversation.interfaces.IMessageObserver;
import com.nd.android.coresdk.dbAction.impl.UpdateConversationAction;
import com.nd.android.coresdk.message.IMSDKMessageUtils;
import com.nd.android.coresdk.message.MessageDispatcher;
import com.nd.android.coresdk.message.consumer.MessageProcessorFactory;
import com.nd.android.coresdk.message.db.MessageDbOperator;
import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.android.coresdk.message.interfaces.IMessage;
import com.nd.android.coresdk.message.messageOrderControl.MessageSendOrderController;
import com.nd.sdp.im.imcore.IMCore;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.Subscriber;

/**
 * 会话基类. Holds the conversation row, the cached last message, the observers and the
 * conversation businesses; subclasses decide how a message is sent before the conversation id is
 * known and how the last message is found.
 */
public abstract class IMConversationImpl implements IIMConversation {

    private static final long LOCAL_MSG_ID_BASE = 1L << 62;

    protected ConversationBean mBean;

    /**
     * Null until the last message is first read or a message is sent or received.
     */
    protected final AtomicReference<IMMessage> mLastMessage = new AtomicReference<>();

    /**
     * Business interface to implementation class. Each implementation is built once per
     * conversation through its (IIMConversation) constructor.
     */
    protected final Map<Class<? extends IBusiness>, Class<? extends IBusiness>> mBusinessMap = new ConcurrentHashMap<>();

    private final Map<Class<? extends IBusiness>, IBusiness> mBusinesses = new ConcurrentHashMap<>();

    private final CopyOnWriteArraySet<IMessageObserver> mObservers = new CopyOnWriteArraySet<>();

    private final MessageSendOrderController mOrderController = new MessageSendOrderController(this);

    public IMConversationImpl(ConversationBean bean) {
        mBean = bean;
        mBusinessMap.put(CloudMessage.class, CloudMessageImpl.class);
        mBusinessMap.put(IConvMsgComplete.class, ConvMsgCompleteImpl.class);
        mBusinessMap.put(IConvMsgComplete2.class, ConvMsgCompleteImpl2.class);
    }

    /**
     * Builds the conversation through the creator registered for the row's conversation type; null
     * when no creator is registered for it.
     */
    public static IMConversationImpl createInstance(ConversationBean bean) {
        if (bean == null) {
            return null;
        }
        IConversationCreator creator = Instance.get(ConversationCreatorFactory.class).get(bean.getEntityGroupValue());
        return creator == null ? null : creator.createConversation(bean);
    }

    public ConversationBean getBean() {
        return mBean;
    }

    @Override
    public String getChatterURI() {
        return mBean.getContactId();
    }

    public String getEntityGroupId() {
        return mBean.getEntityGroupId();
    }

    public void setEntityGroupId(String entityGroupId) {
        mBean.setEntityGroupId(entityGroupId);
    }

    @Override
    public int getEntityGroupTypeValue() {
        return mBean.getEntityGroupValue();
    }

    @Override
    public boolean sendMessage(IMessage msg) {
        if (!(msg instanceof IMMessage)) {
            return false;
        }
        IMMessage message = (IMMessage) msg;
        initMessageParam(message);
        // The subclass may hold the message back, e.g. while a P2P conversation has no id yet.
        if (!subClassProcessMessageSend(message)) {
            mOrderController.sendMessage(message);
        }
        return true;
    }

    @Override
    public Observable<Void> getSendMessageObservable(final IMessage message) {
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                if (sendMessage(message)) {
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new IllegalArgumentException("message can't be sent:" + message));
                }
            }
        });
    }

    /**
     * Stamps an outgoing message with this conversation, the current user and, if it has none, a
     * unique server-based time and a local message id.
     */
    protected void initMessageParam(IMMessage msg) {
        msg.setConversationId(getConversationId());
        msg.setSender(IMSDKGlobalVariable.getCurrentUri());
        msg.setEntityGroupType(getEntityGroupTypeValue());
        msg.setMessageOrigin(4);
        msg.setRead(true);
        if (msg.getTime() == 0) {
            msg.setTime(IMServerTimeUtil.getInstance().computeUniqueTime());
        }
        // Until the server gives its id, the id lies above the server's range (see
        // IMSDKMessageUtils.isLocalMessage) and differs per message, as (conversationId, msgId) is
        // unique in the messages table.
        if (msg.getMsgId() == 0) {
            msg.setMsgId(LOCAL_MSG_ID_BASE + msg.getMsgSeq());
        }
    }

    /**
     * True when the subclass has taken care of the message and it must not be sent now.
     */
    protected abstract boolean subClassProcessMessageSend(IMMessage msg);

    @Override
    public void saveOrUpdateMessage(IMessage msg) {
        if (!(msg instanceof IMMessage)) {
            return;
        }
        IMMessage message = (IMMessage) msg;
        MessageDbOperator.saveOrUpdate(message);
        resetLastMsg(message);
        ConversationDbOperator.saveOrUpdateConversation(this);
    }

    /**
     * Only the sender may recall a message; the result arrives through OnMessageRecallListener.
     */
    @Override
    public boolean recallMessage(IMessage message) {
        if (!(message instanceof IMMessage)
                || !IMSDKGlobalVariable.getCurrentUri().equalsIgnoreCase(message.getSender())) {
            return false;
        }
        ((IMMessage) message).setRecallFlag(1);
        IMCore.instance.getMessageService().recallMessage((IMMessage) message);
        return true;
    }

    @Override
    public boolean setAllMessagesRead() {
        boolean result = MessageDbOperator.setAllMessageRead(getConversationId());
        if (result) {
            mBean.setUnreadCount(0);
            ConversationDbOperator.saveOrUpdateConversation(this);
        }
        return result;
    }

    /**
     * The long anchors on message time; 0 pages from the newest message. Older pages come newest
     * first, newer pages oldest first.
     */
    @Override
    public List<IMessage> getMoreMessages(long time, int msgCount, Direction direction) {
        if (direction == Direction.NEWER) {
            return new ArrayList<IMessage>(MessageDbOperator.getLaterMessages(getConversationId(), time, msgCount));
        }
        return new ArrayList<IMessage>(getEarlierMessages(time, msgCount));
    }

    /**
     * A null anchor pages from the newest message.
     */
    @Override
    public List<IMessage> getMoreMessages(IMessage msg, int msgCount, Direction direction) {
        if (direction == Direction.NEWER) {
            return new ArrayList<IMessage>(MessageDbOperator.getLaterMessages(getConversationId(), msg, msgCount));
        }
        if (msg == null) {
            return new ArrayList<IMessage>(getEarlierMessages(0, msgCount));
        }
        return new ArrayList<IMessage>(MessageDbOperator.getEarlierMessages(getConversationId(), msg, msgCount));
    }

    /**
     * Messages older than time (0 for the newest), newest first.
     */
    protected List<IMMessage> getEarlierMessages(long time, int limit) {
        return MessageDbOperator.getEarlierMessages(getConversationId(), time, limit);
    }

    @Override
    public void setMessageRead(IMMessage msg) {
        if (msg == null || msg.isRead()) {
            return;
        }
        msg.setRead(true);
        syncReadMessage(msg.getMsgId());
        IMCore.instance.getMessageService().markMessageRead(msg);
    }

    /**
     * Marks every message up to msgId read, moves the read cursor and recounts the unread
     * messages.
     */
    public void syncReadMessage(long msgId) {
        MessageDbOperator.syncMessageRead(getConversationId(), msgId, null);
        if (msgId > mBean.getReadCursor()) {
            mBean.setReadCursor(msgId);
        }
        mBean.setUnreadCount(getUnreadMessageAmount());
        ConversationDbOperator.saveOrUpdateConversation(this);
    }

    @Override
    public int getUnreadMessageAmount() {
        return MessageDbOperator.getUnreadMessageCount(getConversationId(), mBean.getReadCursor());
    }

    @Override
    public void addMessageObserver(IMessageObserver observer) {
        if (observer != null) {
            mObservers.add(observer);
        }
    }

    @Override
    public void removeMessageObserver(IMessageObserver observer) {
        if (observer != null) {
            mObservers.remove(observer);
        }
    }

    @Override
    public IMMessage getMessageById(long msgId) {
        return MessageDbOperator.getMessageByMsgId(getConversationId(), msgId);
    }

    @Override
    public IMessage getMessageByLocalId(String localMsgId) {
        return MessageDbOperator.getMessageByLocalMsgId(getConversationId(), localMsgId);
    }

    @Override
    public long getLastMsgTime() {
        IMessage last = getConversationLastMessage();
        return last == null ? 0 : last.getTime();
    }

    @Override
    public void updateMessageFlag(IMessage msg, int msgFlag) {
        if (msg instanceof IMMessage) {
            IMCore.instance.getMessageService().updateMessageFlag((IMMessage) msg, msgFlag);
        }
    }

    /**
     * Null when the business is not registered for this conversation.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends IBusiness> T getBusiness(Class<T> clazz) {
        if (clazz == null) {
            return null;
        }
        IBusiness business = mBusinesses.get(clazz);
        if (business == null) {
            Class<? extends IBusiness> implClass = mBusinessMap.get(clazz);
            if (implClass == null) {
                return null;
            }
            synchronized (mBusinesses) {
                business = mBusinesses.get(clazz);
                if (business == null) {
                    business = createBusiness(implClass);
                    mBusinesses.put(clazz, business);
                }
            }
        }
        return (T) business;
    }

    private IBusiness createBusiness(Class<? extends IBusiness> implClass) {
        try {
            Constructor<? extends IBusiness> constructor = implClass.getDeclaredConstructor(IIMConversation.class);
            constructor.setAccessible(true);
            return constructor.newInstance(this);
        } catch (Exception e) {
            throw new IllegalStateException("can't create business " + implClass.getName(), e);
        }
    }

    /**
     * Keeps the newer of the cached last message and message, and stamps the row with its time.
     */
    protected void resetLastMsg(IMMessage message) {
        if (message == null) {
            return;
        }
        IMMessage last = mLastMessage.get();
        if (last == null || message.equals(last) || message.compareTo(last) >= 0) {
            mLastMessage.set(message);
            mBean.setTime(message.getTime());
        }
    }

    /**
     * A message found still sending on load was set to failed; the cached copy follows it.
     */
    public void resetMessageStatus(IMMessage message) {
        IMMessage last = mLastMessage.get();
        if (last != null && last != message && last.equals(message)) {
            last.setStatus(message.getStatus());
        }
    }

    protected boolean commonProcessOnDeleteMessage(IMessage message) {
        if (!(message instanceof IMMessage)) {
            return false;
        }
        IMMessage imMessage = (IMMessage) message;
        IMSDKMessageUtils.removeTransmittingTask(imMessage);
        mOrderController.deleteMessage(imMessage);
        boolean result = MessageDbOperator.deleteMessage(imMessage);
        if (result) {
            if (imMessage.equals(mLastMessage.get())) {
                mLastMessage.set(null);
                getConversationLastMessage();
            }
            ConversationDbOperator.saveOrUpdateConversation(this);
            for (IMessageObserver observer : mObservers) {
                observer.onMessageDeleted(imMessage, getConversationId());
            }
            MessageDispatcher.instance.onMessageDeleted(imMessage, getConversationId());
        }
        return result;
    }

    protected boolean commonProcessOnDeleteAllMessages() {
        IMSDKMessageUtils.removeAllTransmittingTask(this);
        mOrderController.clear();
        boolean result = MessageDbOperator.deleteAllMessage(getConversationId());
        if (result) {
            mLastMessage.set(null);
            mBean.setUnreadCount(0);
            ConversationDbOperator.saveOrUpdateConversation(this);
            for (IMessageObserver observer : mObservers) {
                observer.onMessageDeleted(null, getConversationId());
            }
            MessageDispatcher.instance.onMessageDeleted(null, getConversationId());
        }
        return result;
    }

    protected void commonProcessOnMessageRecalled(IMMessage message) {
        replaceLastMsg(message);
        for (IMessageObserver observer : mObservers) {
            observer.onMessageRecalled(message);
        }
    }

    /**
     * Called with each status change of a message sent in this conversation. A final status lets
     * the next message that waits for its turn go out.
     */
    public void onMessageSend(IMMessage message) {
        if (message.isSaveDb()) {
            resetLastMsg(message);
            ConversationDbOperator.saveOrUpdateConversation(this);
        }
        int status = message.getStatus();
        if (status == 2 || status == 3 || status == 4) {
            mOrderController.sendNext(message);
        }
        for (IMessageObserver observer : mObservers) {
            observer.onMessageSend(message);
        }
    }

    /**
     * The conversation row is updated in the same database transaction as the received message.
     */
    public boolean onMessageReceived(IMMessage message) {
        if (message.isSaveDb()) {
            resetLastMsg(message);
            MessageProcessorFactory.getInstance().addAction(message, new UpdateConversationAction(this, !message.isRead()));
        }
        for (IMessageObserver observer : mObservers) {
            observer.onMessageReceived(message);
        }
        return true;
    }

    public void onMessageRecalled(IMMessage message) {
        commonProcessOnMessageRecalled(message);
    }

    public void onMessageFlagUpdate(IMMessage message, int oldFlag, int newFlag, String errorMessage) {
        replaceLastMsg(message);
        for (IMessageObserver observer : mObservers) {
            observer.onMessageFlagChanged(message, oldFlag, newFlag, errorMessage);
        }
    }

    public void onMessageAttrsUpdate(IMMessage message, String attrs, String errorMessage) {
        replaceLastMsg(message);
    }

    /**
     * A changed copy of the cached last message replaces it.
     */
    private void replaceLastMsg(IMMessage message) {
        IMMessage last = mLastMessage.get();
        if (message != null && message.equals(last)) {
            mLastMessage.set(message);
        }
    }

    /**
     * Newest conversation first.
     */
    @Override
    public int compareTo(IIMConversation another) {
        long time = getLastMsgTime();
        long anotherTime = another.getLastMsgTime();
        return time == anotherTime ? 0 : (time > anotherTime ? -1 : 1);
    }

    /**
     * The local id (type_contact) stays the same when the server id arrives.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof IMConversationImpl)) {
            return false;
        }
        return TextUtils.equals(mBean.getLocalConversationId(), ((IMConversationImpl) o).mBean.getLocalConversationId());
    }

    @Override
    public int hashCode() {
        String localId = mBean.getLocalConversationId();
        return localId == null ? 0 : localId.hashCode();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{conversationId=" + mBean.getConversationId()
                + ", contactId=" + mBean.getContactId() + ", type=" + mBean.getEntityGroupValue() + "}";
    }
}
