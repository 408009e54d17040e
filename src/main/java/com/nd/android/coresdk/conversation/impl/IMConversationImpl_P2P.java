/*
 * Manages a one-to-one conversation whose server-side id may not exist yet. While the bean has no
 * conversation id, sendable messages are parked in pendingMessages and marked as sending, and a
 * request goes out through ConversationRequester. notifyGetConversationIdResult then either marks
 * them all failed, or rewrites the stored ids in the message, search and conversation tables,
 * resends the parked messages and publishes the new id on conversationIdSubject. History and
 * last-message lookups merge in burning messages from the BurnMessage business and show pooled
 * messages as sending. Deletes keep the pending pool and the burn cache in step.
 */
package com.nd.android.coresdk.conversation.impl;

import android.text.TextUtils;

import com.nd.android.coresdk.business.CoreBusinessManager;
import com.nd.android.coresdk.business.burnMessage.BurnMessage;
import com.nd.android.coresdk.business.burnMessage.BurnMessageImpl;
import com.nd.android.coresdk.business.ip.MultiLogin;
import com.nd.android.coresdk.business.ip.MultiLoginImpl;
import com.nd.android.coresdk.common.Instance;
import com.nd.android.coresdk.conversation.ConversationBean;
import com.nd.android.coresdk.conversation.db.ConversationDbOperator;
import com.nd.android.coresdk.conversation.impl.creator.ConversationRequester;
import com.nd.android.coresdk.message.IMSDKMessageUtils;
import com.nd.android.coresdk.message.body.impl.controlMessageBody.ControlBody_ForceOffline;
import com.nd.android.coresdk.message.body.interfaces.IMessageBody;
import com.nd.android.coresdk.message.db.MessageDbOperator;
import com.nd.android.coresdk.message.db.MessageSearchDb;
import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.android.coresdk.message.interfaces.IMessage;
import com.nd.android.coresdk.message.interfaces.INoNeedCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.subjects.PublishSubject;

public class IMConversationImpl_P2P extends IMConversationImpl {

    /**
     * Emits a map holding RESULT_CONVERSATION_ID and RESULT_CONTACT_ID each time a server id is
     * applied. A PublishSubject only delivers to current subscribers, so callers of getConvIdObs
     * must subscribe before the id arrives.
     */
    private PublishSubject<Map<String, String>> conversationIdSubject = PublishSubject.create();

    /**
     * 待发送消息，服务器端会话还没有创建
     */
    private final ArrayList<IMMessage> pendingMessages = new ArrayList<>();

    /**
     * Registers BurnMessageImpl as the BurnMessage business, which the history, last-message and
     * delete overrides cast to and depend on.
     */
    public IMConversationImpl_P2P(ConversationBean bean) {
        super(bean);
        // Any entity group value other than 0 is rejected.
        if(bean.getEntityGroupValue()!= 0) {
            throw new IllegalArgumentException("ConversationBean is null or EntityGroupType is not EntityGroupTypeConst.P2P");
        }
        mBusinessMap.put(BurnMessage.class, BurnMessageImpl.class);
    }

    @Override
    public String getConversationId() {
        // Falls back to the local id until the server assigns one, so callers get a usable key
        // both before and after creation.
        if (TextUtils.isEmpty(mBean.getConversationId())) {
            return mBean.getLocalConversationId();
        }
        return mBean.getConversationId();
    }

    /**
     * A null or empty id is treated as a failed creation request.
     */
    public void notifyGetConversationIdResult(String conversationId) {
        if (TextUtils.isEmpty(conversationId)) {
            // 创建会话失败，则所有待发送消息置为发送失败状态
            failPendingMessages();
        } else {
            updateConversationId(conversationId);
        }
    }

    /**
     * 将所有待发送的发送消息置为发送失败状态
     */
    private void failPendingMessages() {
        // Messages are marked failed but stay in the pool, so a later successful id result still
        // resends them through flushPendingMessages.
        synchronized (pendingMessages) {
            if (!pendingMessages.isEmpty()) {
                for (IMMessage message : pendingMessages) {
                    IMSDKMessageUtils.setStatusAndNotify(2, message, this);
                }
            }
        }
    }

    /**
     * 更新会话ID, 此时由于从服务器端获取到conversationId, 还需要进行以下操作：<br>
     * 	    1. 更新会话数据库中的conversationId<br>
     * 	    2. 更新消息数据库中的conversationId<br>
     * 		3. 更新所有消息历史记录表中的conversationId<br>
     * @param newConversationId - 新会话id
     */
    private void updateConversationId(String newConversationId) {
        // Read before setConversationId. If it was empty, rows were stored under the local id;
        // otherwise they were stored under an older server id. This decides both which reset call
        // runs and which old key the search table replaces.
        String oldConversationId = mBean.getConversationId();
        mBean.setConversationId(newConversationId);
        String oldLocalId = mBean.getLocalConversationId();
        String newId = mBean.getConversationId();
        if (TextUtils.isEmpty(oldConversationId)) {
            MessageDbOperator.resetMessageConversationId(oldLocalId, newId);
        } else {
            MessageDbOperator.resetMessageConversationIdAndMsgId(oldConversationId, newId);
        }
        //更新消息搜索数据表的会话ID
        MessageSearchDb.replaceConversationId(TextUtils.isEmpty(oldConversationId) ? oldLocalId : oldConversationId, newId);
        ConversationDbOperator.saveOrUpdateConversation(this);
        // Runs after setConversationId, so subClassProcessMessageSend, which pools only while the
        // id is empty, sees the new id instead of pooling these messages again.
        flushPendingMessages(newId);
        // The cached last message may be a pooled one still carrying the old id, so it is patched
        // in memory.
        IMMessage conversationLastMessage = mLastMessage.get();
        if(conversationLastMessage != null){
            conversationLastMessage.setConversationId(newId);
        }
        Map<String,String> resultmap = new HashMap<>();
        resultmap.put("RESULT_CONVERSATION_ID",newId);
        resultmap.put("RESULT_CONTACT_ID",mBean.getContactId());
        conversationIdSubject.onNext(resultmap);
    }

    public Observable<Map<String,String>> getConvIdObs(){
        return conversationIdSubject.asObservable();
    }

    /**
     * 清空待发送消息池：设置新的会话ID后逐条发送
     * @param iconversationid
     */
    private void flushPendingMessages(String iconversationid){
        // Each message gets the new id before it is resent, and the pool is cleared only after
        // every message has been handed to sendMessage.
        if(!pendingMessages.isEmpty()){
            synchronized (pendingMessages){
                for(IMMessage message:pendingMessages){
                    message.setConversationId(iconversationid);
                    sendMessage(message);
                }
                pendingMessages.clear();
            }
        }
    }

    @Override
    protected boolean subClassProcessMessageSend(IMMessage message) {
        // Pools only when there is no server id and the body is not INoNeedCache. Bodies marked
        // INoNeedCache get false and take the normal path.
        if (TextUtils.isEmpty(mBean.getConversationId())&& !(message.getBody() instanceof INoNeedCache) ) {
            // conversationId为空，则不能直接发送,加入待发送消息池
            // 暂不论结果,失败或成功都存入待发消息池子并显式接口通知出去,失败交由后续重发逻辑决定是否需要重发，
            Instance.get(ConversationRequester.class).doRequest(this.getChatterURI());
            synchronized (pendingMessages){
                // The contains check keeps a message that is resent while still pooled, for
                // example after failPendingMessages, from being added twice.
                if (!pendingMessages.contains(message)) {
                    pendingMessages.add(message);
                }
            }
            IMSDKMessageUtils.setStatusAndNotify(1, message,this);
            resetLastMsg(message);
            if(message.isSaveDb()) {
                ConversationDbOperator.saveOrUpdateConversation(this);
            }
            // True is returned only for pooled messages; every other case returns false.
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected List<IMMessage> getEarlierMessages(long time, int limit) {
        List<IMMessage> list = super.getEarlierMessages(time, limit);
        // 获取燃烧消息，并按需求添加到消息列表中
        BurnMessageImpl burnBusiness = (BurnMessageImpl) getBusiness(BurnMessage.class);
        List<IMMessage> burningMessage = burnBusiness.getBurningMessage();
        if (burningMessage.isEmpty()) {
            return list;
        }
        // A time of 0 is taken as the newest page and all burning messages are added. Otherwise
        // only burning messages older than time that are not already in the list are added.
        if(time == 0){
            //燃烧消息都是新消息,直接添加到最新消息位置
            list.addAll(burningMessage);
        }else{
            for (IMMessage m : burningMessage) {
                if (m.getTime() < time &&!list.contains(m)) {
                    list.add(m);
                }
            }
        }
        //待发送消息设置为发送中状态
        if(!pendingMessages.isEmpty()){
            for(IMMessage m : list){
                if(pendingMessages.contains(m)){
                    m.setStatus(1);
                }
            }
        }
        //重新排序
        Collections.sort(list);
        if (list.size() > limit) {
            list = list.subList(list.size() - limit, list.size());
        }
        Collections.reverse(list);
        return list;
    }

    @Override
    public IMMessage getConversationLastMessage() {
        // With nothing cached, the lookup takes the database's latest message and replaces it with
        // any burning message whose time is strictly greater. A missing database message counts as
        // time 0, and on equal times the database message is kept.
        if (mLastMessage.get() == null) {
            IMMessage lastmessage = MessageDbOperator.getLatestMessage(getConversationId());
            BurnMessageImpl burnBusiness = (BurnMessageImpl) getBusiness(BurnMessage.class);
            List<IMMessage> burnMessageList = burnBusiness.getBurningMessage();
            for (IMMessage msg : burnMessageList) {
                // 取时间最新的消息
                long msgTime = msg.getTime();
                long lmsgTime = lastmessage == null ? 0 : lastmessage.getTime();
                if (msgTime > lmsgTime) {
                    lastmessage = msg;
                }
            }
            if (!pendingMessages.isEmpty() && lastmessage != null && pendingMessages.contains(lastmessage)) {
                lastmessage.setStatus(1);
            }
            // Caches the result so that later calls return it without repeating the lookup.
            resetLastMsg(lastmessage);
            return lastmessage;
        }
        return mLastMessage.get();
    }

    @Override
    public boolean deleteMessage(IMessage message) {
        if(message == null){
            return false;
        }
        // The cast assumes every IMessage passed in is an IMMessage.
        IMMessage imMessage =  (IMMessage) message;
        if(!pendingMessages.isEmpty()){
            synchronized (pendingMessages){
                pendingMessages.remove(imMessage);
            }
        }
        //如果是阅后即焚消息，则将缓存对象中的该消息也清除
        if (imMessage.isBurn()) {
            BurnMessageImpl burnBusiness = (BurnMessageImpl) getBusiness(BurnMessage.class);
            // The burn cache is keyed by local message id.
            burnBusiness.remove(imMessage.getLocalMsgID());
        }
        return commonProcessOnDeleteMessage(message);
    }

    @Override
    public boolean deleteAllMessages() {
        // The pool is cleared whatever the outcome, but the burn cache is cleared only when the
        // common delete reports success.
        boolean flag = commonProcessOnDeleteAllMessages();
        //清空待发送消息池
        synchronized (pendingMessages){
            pendingMessages.clear();
        }
        if(flag) {
            BurnMessageImpl burnBusiness = (BurnMessageImpl) getBusiness(BurnMessage.class);
            burnBusiness.clear();
        }
        return flag;
    }

    @Override
    protected void initMessageParam(IMMessage message) {
        super.initMessageParam(message);
        // Only messages that are saved to the database get QoS flag 4.
        if(message.isSaveDb()) {
            message.setQosFlag(4);
        }
    }

    @Override
    public void onMessageSend(IMMessage message) {
        IMessageBody body = message.getBody();
        // Force-offline control messages never reach super.onMessageSend. Status 3 removes the
        // login info for the Support-Platform header and the body's point id, status 2 calls
        // removeLoginInfo(null, 0L), and any other status does nothing.
        if(body instanceof ControlBody_ForceOffline){
            String header_version = message.getHeader("Support-Platform");
            MultiLoginImpl multiLogin =(MultiLoginImpl) Instance.get(CoreBusinessManager.class).getBusiness(MultiLogin.class);
            if(message.getStatus() == 3) {
                multiLogin.removeLoginInfo(header_version, ((ControlBody_ForceOffline) body).getPointId());
            }else if(message.getStatus() == 2){
                multiLogin.removeLoginInfo(null,0L);
            }
        }else{
            super.onMessageSend(message);
        }
    }

}
