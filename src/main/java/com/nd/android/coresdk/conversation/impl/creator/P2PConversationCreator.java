/*
 * Builds one-to-one conversations (type 0) from a ConversationBean. If the bean already carries a
 * conversation id, a P2P conversation is built directly. If the contact is a personal user and the
 * connection is up, the partner's read cursor is also queried. With no id, the contact's type
 * decides which conversation to build, and ConversationRequester is asked for the id, which
 * reaches the conversation later through notifyGetConversationIdResult.
 */
package com.nd.android.coresdk.conversation.impl.creator;

import android.text.TextUtils;

import com.nd.android.coresdk.common.Instance;
import com.nd.android.coresdk.contact.ContactTypeManager;
import com.nd.android.coresdk.contact.interfaces.IContactType;
import com.nd.android.coresdk.conversation.ConversationBean;
import com.nd.android.coresdk.conversation.impl.IMConversationImpl;
import com.nd.android.coresdk.conversation.impl.IMConversationImpl_P2P;
import com.nd.android.coresdk.conversation.interfaces.IConversationCreator;
import com.nd.android.coresdk.message.IMSDKMessageUtils;
import com.nd.android.coresdk.transportLayer.request.QueryPartnerReadCursorHelp;
import com.nd.sdp.im.imcore.IMCore;
import com.nd.sdp.im.transportlayer.enumConst.IMConnectionLayerStatus;

/**
 * 单聊建立
 */
class P2PConversationCreator implements IConversationCreator {

    @Override
    public IMConversationImpl createConversation(ConversationBean bean) {
        // A null bean yields null, and no request is sent.
        if (bean == null) {
            return  null;
        }

        IContactType type = null;

        boolean isPersonalUser = IMSDKMessageUtils.isPersonalUser(bean.getContactId());

        IMConversationImpl conversation = null;

        if (!TextUtils.isEmpty(bean.getConversationId())) {
            conversation = new IMConversationImpl_P2P(bean);

            // The read-cursor query is made only while connected; otherwise it is skipped.
            if (isPersonalUser && IMCore.instance.getConnectService().getConnectionStatus() == IMConnectionLayerStatus.Connected) {
                // 查询对方的已读游标
                QueryPartnerReadCursorHelp.queryReadCursor(conversation.getConversationId(), conversation.getChatterURI());
            }

        } else {
            // 会话id不存在，向服务器请求
            type = Instance.get(ContactTypeManager.class).getTypeByUri(bean.getContactId());
            // If no contact type is registered for the URI, it falls back to a plain P2P
            // conversation.
            conversation = type != null ? type.createConversation(bean) : new IMConversationImpl_P2P(bean);

            // If the contact type's creator returns null, no id request is sent.
            if (conversation != null && TextUtils.isEmpty(bean.getConversationId())) {
                Instance.get(ConversationRequester.class).doRequest(bean.getContactId());
            }
        }

        return conversation;
    }

    @Override
    public int getConversationType() {
        // This 0 is the key the factory stores this creator under, and the type
        // ConversationRequester uses for its cache lookup.
        return 0;
    }
}
