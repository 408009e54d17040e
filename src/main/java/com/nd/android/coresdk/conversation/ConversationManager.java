package com.nd.android.coresdk.conversation;

import android.text.TextUtils;

import com.nd.android.coresdk.common.Instance;
import com.nd.android.coresdk.common.singleInstanceInterface.AccountRelative;
import com.nd.android.coresdk.common.singleInstanceInterface.SingleInstantiatable;
import com.nd.android.coresdk.conversation.db.ConversationDbOperator;
import com.nd.android.coresdk.conversation.impl.IMConversationImpl;
import com.nd.android.coresdk.conversation.impl.IMConversationImpl_P2P;
import com.nd.android.coresdk.conversation.impl.creator.ConversationCreatorFactory;
import com.nd.android.coresdk.conversation.interfaces.IConversationCreator;
import com.nd.android.coresdk.conversation.interfaces.IIMConversation;
import com.nd.android.coresdk.message.IMSDKMessageUtils;
import com.nd.android.coresdk.service.ConversationService;
import com.nd.android.coresdk.transportLayer.request.QueryPartnerReadCursorHelp;
import com.nd.sdp.im.transportlayer.aidl.instream.PartnerInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 会话管理. One instance per user; conversations read from the database or created are kept, so
 * every caller gets the same object for a conversation.
 */
public class ConversationManager implements ConversationService, SingleInstantiatable, AccountRelative {

    private final List<IIMConversation> mConversations = new CopyOnWriteArrayList<>();

    private ConversationManager() {
    }

    public static ConversationManager getInstance() {
        return Instance.get(ConversationManager.class);
    }

    /**
     * Looks the id up as server id or local id, first in memory, then in the database.
     */
    @Override
    public IIMConversation getConversation(String conversationId) {
        if (TextUtils.isEmpty(conversationId)) {
            return null;
        }
        IIMConversation conversation = getConversationFromCache(conversationId);
        if (conversation == null) {
            conversation = keep(ConversationDbOperator.getConversation(conversationId));
        }
        return conversation;
    }

    public IIMConversation getConversationFromCache(String conversationId) {
        if (TextUtils.isEmpty(conversationId)) {
            return null;
        }
        for (IIMConversation conversation : mConversations) {
            ConversationBean bean = ((IMConversationImpl) conversation).getBean();
            if (conversationId.equals(bean.getConversationId()) || conversationId.equals(bean.getLocalConversationId())) {
                return conversation;
            }
        }
        return null;
    }

    /**
     * The conversation of type with the contact uri (a user uri, or a group id for groups).
     */
    @Override
    public IIMConversation getConversationByUri(String uri, int type) {
        IIMConversation conversation = getConversationByUriFromCache(uri, type);
        if (conversation == null) {
            conversation = keep(ConversationDbOperator.getConversationByUri(uri, type));
        }
        return conversation;
    }

    public IIMConversation getConversationByUriFromCache(String uri, int type) {
        if (uri == null) {
            return null;
        }
        for (IIMConversation conversation : mConversations) {
            ConversationBean bean = ((IMConversationImpl) conversation).getBean();
            if (uri.equals(bean.getContactId()) && bean.getEntityGroupValue() == type) {
                return conversation;
            }
        }
        return null;
    }

    /**
     * Returns the existing conversation with the contact, giving it the id if it had none yet.
     * Otherwise builds one through the creator of type and stores it. An empty id makes a P2P
     * conversation ask the server for its id. Null when no creator is registered for type.
     */
    @Override
    public IIMConversation createConversation(String identifier, String uri, int type, int... members) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        IIMConversation conversation = getConversationByUri(uri, type);
        if (conversation != null) {
            if (conversation instanceof IMConversationImpl_P2P && !TextUtils.isEmpty(identifier)
                    && TextUtils.isEmpty(((IMConversationImpl) conversation).getBean().getConversationId())) {
                ((IMConversationImpl_P2P) conversation).notifyGetConversationIdResult(identifier);
            }
            return conversation;
        }
        IConversationCreator creator = Instance.get(ConversationCreatorFactory.class).get(type);
        if (creator == null) {
            return null;
        }
        IMConversationImpl created = creator.createConversation(new ConversationBean(identifier, uri, type));
        if (created == null) {
            return null;
        }
        ConversationDbOperator.saveOrUpdateConversation(created);
        return keep(created);
    }

    @Override
    public boolean removeConversation(String conversationId) {
        IIMConversation conversation = getConversationFromCache(conversationId);
        if (conversation != null) {
            mConversations.remove(conversation);
        }
        return ConversationDbOperator.deleteConversation(conversationId);
    }

    /**
     * Conversations with messages, newest first.
     */
    @Override
    public List<IIMConversation> getAllRecentConversations() {
        List<IIMConversation> result = new ArrayList<>();
        for (IIMConversation conversation : ConversationDbOperator.getAllConversation(Integer.MAX_VALUE)) {
            result.add(keep(conversation));
        }
        return result;
    }

    /**
     * Asks the server how far each P2P partner has read.
     */
    public void getPartnerReadCursorBatch() {
        List<PartnerInfo> partnerInfos = new ArrayList<>();
        for (IIMConversation conversation : getAllRecentConversations()) {
            String contactId = conversation.getChatterURI();
            if (conversation.getEntityGroupTypeValue() == 0 && IMSDKMessageUtils.isPersonalUser(contactId)
                    && !TextUtils.isEmpty(((IMConversationImpl) conversation).getBean().getConversationId())) {
                partnerInfos.add(new PartnerInfo(conversation.getConversationId(), contactId));
            }
        }
        QueryPartnerReadCursorHelp.queryReadCursorBatch(partnerInfos);
    }

    /**
     * Returns the kept instance equal to conversation, keeping conversation if there is none.
     */
    private synchronized IIMConversation keep(IIMConversation conversation) {
        if (conversation == null) {
            return null;
        }
        int index = mConversations.indexOf(conversation);
        if (index >= 0) {
            return mConversations.get(index);
        }
        mConversations.add(conversation);
        return conversation;
    }
}
