/*
 * Holds incoming messages whose conversation is not yet known, grouped by conversation ID, until
 * that conversation is resolved or discarded. addMessage stores and deduplicates them and records
 * each ID under its conversation type. processMessage sorts a conversation's messages, can move
 * them to a new ID, and hands them to per-origin consumers. abandonMessage and abandonAll drop
 * them, acknowledging each by default. The count observable emits 0 once the pool empties and
 * errors when clear discards pending messages.
 */
package com.nd.android.coresdk.message.pool;

import android.text.TextUtils;

import com.nd.android.coresdk.common.Instance;
import com.nd.android.coresdk.common.singleInstanceInterface.Clearable;
import com.nd.android.coresdk.common.tools.ArrayUtils;
import com.nd.android.coresdk.common.tools.ChatLog;
import com.nd.android.coresdk.exception.IMCoreException;
import com.nd.android.coresdk.message.IMSDKMessageUtils;
import com.nd.android.coresdk.message.consumer.MessagePackage;
import com.nd.android.coresdk.message.consumer.MessagePackageOnline;
import com.nd.android.coresdk.message.consumer.MessageProcessorFactory;
import com.nd.android.coresdk.message.impl.IMMessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * 未知会话来源的消息存放处<br>
 */
public class UnknownMessagePool implements Clearable {
    /**
     * Maps each conversation ID to its pending messages; the lists are copy-on-write so they can
     * be iterated while other threads append.
     */
    private final ConcurrentHashMap<String, List<IMMessage>> messagesByConversation = new ConcurrentHashMap<String, List<IMMessage>>();
    /**
     * Emits only 0, when the last conversation is removed; clear replaces it after sending an
     * error.
     */
    private PublishSubject<Integer> countSubject = PublishSubject.create();
    /**
     * Maps each conversation type to the IDs seen with it, for abandonAll; removeConversation and
     * clear leave these sets untouched.
     */
    private ConcurrentHashMap<Integer, Set<String>> conversationIdsByType = new ConcurrentHashMap<>();

    private UnknownMessagePool() {
        super();
    }

    public static UnknownMessagePool getInstance(){
        return Instance.get(UnknownMessagePool.class);
    }

    /**
     * 添加消息
     */
    public void addMessage(IMMessage message){
        // Messages without a conversation ID cannot be grouped and are ignored.
        if(message == null || message.getConversationId() == null){
            return;
        }

        String conversationId = message.getConversationId();
        recordConversationType(message);
        
        ChatLog.d("_UnknownMessagePool", "addToMap:key=" + conversationId+",inboxId="+message.getInboxMsgId());
        
        //实时数据添加到缓存中
        if(messagesByConversation.containsKey(conversationId)){
            List<IMMessage> messages = messagesByConversation.get(conversationId);
            // contains relies on IMMessage equality, so a message added twice is stored once.
            if(messages != null && !messages.contains(message)){//去重
                messages.add(message);
            }
        }else{
            List<IMMessage> messages = new CopyOnWriteArrayList<>();
            messages.add(message);
            // Another thread may have created the list after the containsKey check; putIfAbsent
            // then returns that list, and the message is merged into it.
            List<IMMessage> existing = messagesByConversation.putIfAbsent(conversationId, messages);
            if(existing != null && !existing.contains(message)){
                existing.add(message);
            }
        }
    }

    private void recordConversationType(IMMessage message) {
        int type = message.getConversationType();
        // Type 0 is not indexed, so such messages are stored but never reached by abandonAll.
        if (type == 0) {
            return;
        }
        Set<String> conversationIds = conversationIdsByType.get(type);
        if (conversationIds == null) {
            conversationIds = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
            // putIfAbsent keeps one shared set per type when two threads race to create it.
            Set<String> existing = conversationIdsByType.putIfAbsent(type, conversationIds);
            if (existing != null) {
                conversationIds = existing;
            }
        }
        conversationIds.add(message.getConversationId());
    }

    /**
     * 会话从未知变为已知时,将会话对应的消息交付处理
     * @param key 会话ID
     * @param targetId  目标ID
     */
    public void processMessage(String key, String... targetId){
        if(TextUtils.isEmpty(key)){
            return;
        }
        List<IMMessage> messages = messagesByConversation.get(key);
        // With nothing pending the key is still removed, which can fire the count subject's 0.
        if(messages == null || messages.isEmpty()){
            removeConversation(key);
            return;
        }
        // Works on a snapshot so that messages added during delivery stay in the live list for the
        // follow-up pass below.
        List<IMMessage> temp = new ArrayList<>(messages);

        String newKey = null;
        if(targetId != null && targetId.length > 0){
            newKey = targetId[0];
        }

        ChatLog.d("_UnknownMessagePool", "processMessage:key=" + key);

        //消息排序
        Collections.sort(temp);
        int length = temp.size();
        Map<Integer,MessagePackage> messagePackageMap = new HashMap<>();

        for (int i = 0;i < length;i++){
            IMMessage msg = temp.get(i);
            ChatLog.d("_UnknownMessagePool", "removeFromUnknownMessages:key=" + key+",inboxId="+msg.getInboxMsgId());
            // Only the first target ID is used; each message moves to that conversation and its
            // message ID is negated, e.g. 42 becomes -42.
            if(newKey != null){
                msg.setConversationId(newKey);
                msg.setMsgId(msg.getMsgId() * -1);
            }
            //消息来源
            int origin = msg.getMessageOrigin();
            // One package per origin value: origin 1 gets a MessagePackageOnline, and every other
            // origin gets a plain MessagePackage.
            MessagePackage messagePackage = messagePackageMap.get(origin);
            if(messagePackage == null){
                if(origin == 1){
                    messagePackage = new MessagePackageOnline("_UnknownMessagePool");
                }else{
                    messagePackage = new MessagePackage("_UnknownMessagePool");
                }
                messagePackageMap.put(origin, messagePackage);
            }

            messagePackage.addMessage(msg);
        }

        //分别交付给processor处理
        for(Integer origin : messagePackageMap.keySet()){
            // Each package goes to the consumer that MessageProcessorFactory returns for its
            // origin.
            MessageProcessorFactory.getInstance().getConsumer(origin).put(messagePackageMap.get(origin));
        }

        // Only the snapshot is removed; if a fourth message arrived while three were being
        // delivered, the method recurses to deliver it before removing the key.
        messages.removeAll(temp);
        if(!messages.isEmpty()){
            processMessage(key, targetId);
            return;
        }
        removeConversation(key);
    }

    /**
     * 丢弃消息
     * @param key 会话ID
     */
    public void abandonMessage(String key, boolean isSendAck) {
        if(TextUtils.isEmpty(key)){
            return;
        }
        ChatLog.d("_UnknownMessagePool", "abandonMessage:key=" + key);

        // Unlike processMessage, an empty or missing list returns without removing the key.
        List<IMMessage> messageList = messagesByConversation.get(key);
        if(ArrayUtils.isEmpty(messageList)){
            return;
        }

        int length = messageList.size();
        for(int i = 0; i < length; i++){
            IMMessage message = messageList.get(i);
            ChatLog.d("_UnknownMessagePool", "abandonMessage:key=" + key+",inboxId="+message.getInboxMsgId());
            // With isSendAck each message is acknowledged and added to the inbox; without it, the
            // messages are simply dropped.
            if(isSendAck) {
                IMSDKMessageUtils.ackAndAddToInbox(message, "abandonMessage:key=" + key);
            }
        }

        removeConversation(key);
    }

    /**
     * 丢弃消息
     * @param key 会话ID
     */
    public void abandonMessage(String key) {
        // Convenience form that always acknowledges the dropped messages.
        abandonMessage(key, true);
    }

    /**
     * 丢弃某种类型的所有消息
     * @param conversationType 会话类型
     */
    public void abandonAll(int conversationType) {
        ChatLog.d("_UnknownMessagePool", "abandonAll: ");
        // Every recorded ID is abandoned with acknowledgement; IDs already removed find no list
        // and are skipped.
        Set<String> conversationIds = conversationIdsByType.get(conversationType);
        if (conversationIds != null) {
            for (String conversationId : conversationIds) {
                abandonMessage(conversationId);
            }
        }
    }

    private void removeConversation(String key){
        messagesByConversation.remove(key);
        // Observers only hear about the drop to zero, never intermediate counts.
        if(messagesByConversation.size() == 0){
            countSubject.onNext(0);
        }
    }

    @Override
    public void clear() {
        if(messagesByConversation.size() > 0){
            // Pending messages are discarded, so current subscribers get an error; a subject
            // cannot emit after onError, so a fresh one is created.
            countSubject.onError(new IMCoreException());
            countSubject = PublishSubject.create();
        }
        messagesByConversation.clear();
    }

    /**
     * 获得未知的消息总数
     */
    public Observable<Integer> getUnknownMessageCountObservable(){
        // An empty pool answers 0 at once; otherwise the observable gives no current count, only
        // the later 0 or the error from clear.
        if(messagesByConversation.isEmpty()){
            return Observable.just(0);
        }
        return countSubject.asObservable();
    }

    /**
     * 获得未知的消息总数
     */
    public int getUnknownMessageCount(){
        if(messagesByConversation.isEmpty()){
            return 0;
        }
        
        // Sums the list sizes across conversations, e.g. lists of 2 and 3 give 5; changes made
        // during the loop may be missed.
        int count = 0;
        Collection<List<IMMessage>> values = messagesByConversation.values();
        for(List<IMMessage> list : values){
            if(list != null){
                count += list.size();
            }
        }
        
        return count;
    }
}
