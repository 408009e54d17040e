/*
 * Turns messages received from the transport layer into IMMessage objects and routes them by
 * delivery path. Online single messages, offline batches and completion batches each go to their
 * own consumer from MessageProcessorFactory, using consumer indices 1, 2 and 3, which match the
 * origin code passed to castMessage. Completion batches also drive MessageCompleteManager forward,
 * using the smallest inbox id in the batch as the next cursor. History query results are decoded,
 * filtered, deduplicated by replace id and published through CloudMessagePublishSubject rather
 * than queued.
 */
package com.nd.android.coresdk.transportLayer.listenerImpl;

import android.text.TextUtils;

import com.nd.android.coresdk.business.cloudMessage.CloudMessage;
import com.nd.android.coresdk.business.cloudMessage.CloudMessagePublishSubject;
import com.nd.android.coresdk.common.Instance;
import com.nd.android.coresdk.common.rx.SimpleSubscriber;
import com.nd.android.coresdk.conversation.ConversationManager;
import com.nd.android.coresdk.conversation.impl.IMConversationImpl;
import com.nd.android.coresdk.dbAction.impl.SaveInboxItemAction;
import com.nd.android.coresdk.message.IMSDKMessageUtils;
import com.nd.android.coresdk.message.body.impl.cnfMessageBody.BaseCNFBody;
import com.nd.android.coresdk.message.body.impl.systemMessageBody.ISysMsgProcessor;
import com.nd.android.coresdk.message.body.impl.systemMessageBody.SysMsgProcessorFactory;
import com.nd.android.coresdk.message.body.impl.systemMessageBody.SystemMessageBody;
import com.nd.android.coresdk.message.body.interfaces.IMessageBody;
import com.nd.android.coresdk.message.consumer.LastEmptyPackage;
import com.nd.android.coresdk.message.consumer.MessagePackage;
import com.nd.android.coresdk.message.consumer.MessagePackageOnline;
import com.nd.android.coresdk.message.consumer.MessageProcessorFactory;
import com.nd.android.coresdk.message.consumer.MessageProducerConsumer;
import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.android.coresdk.message.messageCodec.MessageDecoder;
import com.nd.android.coresdk.message.messageComplete.MessageCompleteManager;
import com.nd.sdp.im.imcore.callback.OnMessageReceivedListener;
import com.nd.sdp.im.imcore.message.IReceivedMessage;
import com.nd.sdp.im.transportlayer.Utils.TransportLogUtils;

import java.util.ArrayList;
import java.util.List;

public class OnMessageReceivedListenerImpl implements OnMessageReceivedListener {
    private static final String TAG = "MessageReceivedListener";

    public OnMessageReceivedListenerImpl() {

    }

    @Override
    public void onOnlineMessageReceived(IReceivedMessage message) {
        if (message == null) {
            return;
        }

        // A null cast result is dropped, so nothing is queued for this message.
        IMMessage resultMsg = castMessage(message, 1);
        if (resultMsg != null) {
            // Each online message travels in its own package.
            MessagePackageOnline mp = new MessagePackageOnline("normal");
            mp.addMessage(resultMsg);
            MessageProcessorFactory.getInstance().getConsumer(1).put(mp);
        }
    }

    @Override
    public void onOfflineMessagesReceived(final List<IReceivedMessage> msgList, final long startInboxId) {
        // Expects a non-null list, because size() is read before any check.
        TransportLogUtils.UploadLogI("MessageCompleteManager", "onOfflineMessagesReceived: " + msgList.size() + ", thread:" + Thread.currentThread());
        MessageProducerConsumer consumer = MessageProcessorFactory.getInstance().getConsumer(2);

        // 如果没有离线消息，那么,放入一个LastEmptyPackage消息包进去
        if (msgList.size() == 0) {
            // The empty package marks the end of offline delivery for consumer 2.
            consumer.put(new LastEmptyPackage("_offline"));

            // 获取conversation的离线信息
            ConversationManager conversationManager = Instance.get(ConversationManager.class);

            // Partner read cursors are fetched only once offline delivery has ended.
            conversationManager.getPartnerReadCursorBatch();

            // take(1) means only the first all-consumed signal records startInboxId, and then the
            // subscription ends. The id is therefore stored only after every queued offline
            // package has been processed.
            consumer.getAllConsumedObservable().take(1).subscribe(new SimpleSubscriber<Boolean>() {
                @Override
                public void onNext(Boolean aBoolean) {
                    MessageCompleteManager.INSTANCE.setStartInboxId(startInboxId);
                }
            });
        } else {
            // A batch arriving after the last package is still queued; the condition is only
            // logged.
            if (consumer.hasPutLastPackage()) {
                TransportLogUtils.UploadLogE("MessageCompleteManager", "onOfflineMessagesReceived consumer already finished, size:" + msgList.size()+"thread:"+Thread.currentThread());
            }
            MessagePackage mp = new MessagePackage("_offline");
            for (IReceivedMessage item : msgList) {
                // Every item goes into one shared "_offline" package, which is put as a single
                // unit.
                IMMessage resultMsg = castMessage(item, 2);
                mp.addMessage(resultMsg);
            }
            consumer.put(mp);
        }
    }

    @Override
    public void onCompleteMessagesReceived(List<IReceivedMessage> msgList) {
        // A null list is reported to MessageCompleteManager as a failed completion request.
        if (msgList == null) {
            MessageCompleteManager.INSTANCE.notifyFailed();
            return;
        }

        int size = msgList.size();
        TransportLogUtils.UploadLogI("MessageCompleteManagerE", "onCompleteMessagesReceived: " + size + ", thread:" + Thread.currentThread());
        //找到最小的inboxid,id 和 消息的时间戳
        long minInboxMsgId = Long.MAX_VALUE;
        // The time is taken from the message with the smallest inbox id, not the smallest time.
        // For example, ids 50 (t=900) and 40 (t=1000) give id 40 and time 1000.
        long minInboxTime = 0;

        // 继续补齐.
        if(size == 0){
            // These are the tracker start values, so an empty batch continues exactly as a loop
            // over zero items would.
            MessageCompleteManager.INSTANCE.continueCompleteMessages(Long.MAX_VALUE , 0);
            return;
        }

        MessagePackage mp = new MessagePackage("onCompleteMessagesReceived");

        for (int i = 0; i < size; i++) {
            IReceivedMessage item = msgList.get(i);
            long inboxMsgId = item.getInboxMsgId();
            long msgTime = item.getTime();
            // The strict comparison keeps the first message's time when two items share the
            // smallest id.
            if (minInboxMsgId > inboxMsgId) {
                minInboxMsgId = inboxMsgId;
                minInboxTime = msgTime;
            }

            IMMessage resultMsg = castMessage(item, 3);
            if (resultMsg != null) {
                // CNF bodies are persisted through a SaveInboxItemAction instead of being
                // delivered as messages.
                if (resultMsg.getBody() instanceof BaseCNFBody) {
                    TransportLogUtils.UploadLogI(TAG, "onCompleteMessagesReceived: a cnf message:"+resultMsg.getBody().getContent());
                    mp.addAction(new SaveInboxItemAction(resultMsg));
                } else {
                    mp.addMessage(resultMsg);
                }
            }
        }

        MessageProducerConsumer consumer = MessageProcessorFactory.getInstance().getConsumer(3);
        // Only logged; the package is still put.
        if (consumer.hasPutLastPackage()) {
            TransportLogUtils.UploadLogE("MessageCompleteManager", "onCompleteMessagesReceived consumer already finished, size:" + msgList.size()+"thread:"+Thread.currentThread());
        }
        consumer.put(mp);

        // Completion continues only after this batch has been queued, from the smallest inbox id
        // just found.
        MessageCompleteManager.INSTANCE.continueCompleteMessages(minInboxMsgId, minInboxTime);
    }

    @Override
    public void onQueryMessagesReceived(List<IReceivedMessage> msgList, String conversationId) {
        ConversationManager conversationManager = Instance.get(ConversationManager.class);

        // Assumes the manager returns an IMConversationImpl for this id.
        IMConversationImpl conversation = (IMConversationImpl) conversationManager.getConversation(conversationId);
        if (conversation == null) {
            TransportLogUtils.UploadLogI("chatLog", "onGetConvMessageResponse can't find conversation:" + conversationId);
            return;
        }

        // An empty response still publishes a result so waiting callers finish. Its messages field
        // is null and its id and time bounds are not set here.
        if (msgList.isEmpty()) {
            TransportLogUtils.UploadLogI("chatLog", "onGetConvMessageResponse success but no data response:" + conversationId);

            CloudMessage.QueryHistoryResult queryResult = new CloudMessage.QueryHistoryResult();
            queryResult.messages = null;
            queryResult.conversationId = conversationId;

            CloudMessagePublishSubject.INSTANCE.onGetHistoryMessageResult(queryResult);

        } else {
            // The bounds start at their extremes so the first message sets them.
            long messageMinMsgId = Long.MAX_VALUE;
            long messageMaxMsgId = -1;
            long messageMinTime = Long.MAX_VALUE;

            ArrayList<IMMessage> result = new ArrayList<>();
            int groupStatus = conversation.getBean().getEntityGroupValue();

            for (IReceivedMessage receivedMessage : msgList) {
                long msgId = receivedMessage.getMsgId();
                long msgTime = receivedMessage.getTime();
                String content = receivedMessage.getSendContent();

                // Bounds are updated before any filtering, so recalled, undecodable, burned and
                // unstored messages still widen the reported id and time range.
                messageMaxMsgId = Math.max(messageMaxMsgId, msgId);
                messageMinMsgId = Math.min(messageMinMsgId, msgId);
                messageMinTime = Math.min(messageMinTime, msgTime);
                String sender = receivedMessage.getSender();

                if (receivedMessage.isRecall()) {
                    continue;
                }

                // A null return means the content could not be decoded, and the message is
                // skipped.
                IMMessage message = MessageDecoder.parseChatContent(content, sender, msgId, msgTime, 0, conversationId, false,
                        groupStatus, receivedMessage.getFlag(), receivedMessage.getAttrs());
                if (message == null) {
                    continue;
                }

                if (message.isBurn()) {
                    continue;
                }

                // 搜索产生的消息声明不存数据库
                if (!message.isSaveDb()) {
                    continue;
                }

                // Origin 5 tags messages that came from a history query.
                message.setMessageOrigin(5);

                IMessageBody messageBody = message.getBody();
                //不需要存储bcnf消息
                if (messageBody instanceof BaseCNFBody) {
                    continue;
                } else if (messageBody instanceof SystemMessageBody) {
                    // A system message is kept only if a processor exists for it and that
                    // processor says it needs storing.
                    ISysMsgProcessor processor = SysMsgProcessorFactory.getInstance().generateProcessor(message, (SystemMessageBody) messageBody);
                    if (processor == null || !processor.needStore()) {
                        continue;
                    }
                }

                // Marks the message as coming from search.
                message.addExtValue("FROM_SEARCH", "true", false);
                // Duplicates are resolved by replace id, and the higher msgId wins. With replace
                // id "r", ids 10 then 12 remove 10 and add 12, while ids 12 then 10 skip 10.
                IMMessage existMessage = getExistReplaceMessage(message.getReplaceId(), result);
                if (existMessage != null) {
                    if (message.getMsgId() > existMessage.getMsgId()) {
                        result.remove(existMessage);
                    } else {
                        continue;
                    }
                }
                result.add(message);
            }

            CloudMessage.QueryHistoryResult queryResult = new CloudMessage.QueryHistoryResult();
            queryResult.maxMsgId = messageMaxMsgId;
            queryResult.minMsgId = messageMinMsgId;
            queryResult.minTime = messageMinTime;

            // The published list is a fresh copy of the filtered results.
            queryResult.messages = new ArrayList<>();
            queryResult.messages.addAll(result);
            queryResult.conversationId = conversationId;

            CloudMessagePublishSubject.INSTANCE.onGetHistoryMessageResult(queryResult);
        }
    }

    /**
     * Returns the first message with a matching replace id by linear scan. An empty or null
     * replaceId never matches, so such messages are never deduplicated.
     */
    private IMMessage getExistReplaceMessage(String replaceId, ArrayList<IMMessage> messageList) {
        if (messageList == null || messageList.isEmpty() || TextUtils.isEmpty(replaceId)) {
            return null;
        }
        for (IMMessage message : messageList) {
            if (replaceId.equals(message.getReplaceId())) {
                return message;
            }
        }
        return null;
    }

    /**
     * Big-conversation callbacks do nothing in this listener.
     */
    @Override
    public void onBigConvOfflineMessagesReceived(String convXmppId, int sequence, List<IReceivedMessage> msgList, long maxInboxId) {
    }

    @Override
    public void onBigConvOnlineMessageReceived(String convXmppId, int sequence, List<IReceivedMessage> msgList) {
    }

    /**
     * Delegates to IMSDKMessageUtils, passing the numeric origin code.
     */
    private IMMessage castMessage(IReceivedMessage src, int from) {
        IMMessage dest = IMSDKMessageUtils.castMessage(src, from);
        return dest;
    }

}
