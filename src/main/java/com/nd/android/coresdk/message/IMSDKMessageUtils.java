/*
 * Static helpers that sit between the transport layer, the message store and listeners. Incoming
 * messages go through castMessage, which decodes and tags them, and then through
 * onMessageReceived, which runs the filter, business processing and the receiver in that order.
 * Outgoing status changes go through setStatusAndNotify, which records censor failures, saves once
 * to the search database, skips deleted messages, and then either updates the sending pool or
 * persists and notifies through saveAndNotify. DeletedMessagePool is shared state: the
 * task-removal methods register messages in it before stopping their transfers, and
 * setStatusAndNotify checks it so deleted messages get no further status updates.
 */
package com.nd.android.coresdk.message;

import android.text.TextUtils;

import com.nd.android.coresdk.common.IMSDKGlobalVariable;
import com.nd.android.coresdk.common.Instance;
import com.nd.android.coresdk.common.enumConst.ProcessorResult;
import com.nd.android.coresdk.common.tools.ChatLog;
import com.nd.android.coresdk.conversation.impl.IMConversationImpl;
import com.nd.android.coresdk.dbAction.impl.SaveInboxItemAction;
import com.nd.android.coresdk.message.body.impl.EmptyBody;
import com.nd.android.coresdk.message.consumer.MessageProcessorFactory;
import com.nd.android.coresdk.message.db.MessageDbOperator;
import com.nd.android.coresdk.message.db.MessageSearchDb;
import com.nd.android.coresdk.message.ext.MessageExtDelayed;
import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.android.coresdk.message.impl.filter.MessageFilter;
import com.nd.android.coresdk.message.interfaces.IMessage;
import com.nd.android.coresdk.message.messageCodec.MessageDecoder;
import com.nd.android.coresdk.message.messageReceiver.MessageReceiverFactory;
import com.nd.android.coresdk.message.pool.DeletedMessagePool;
import com.nd.android.coresdk.message.pool.SendingMessagePool;
import com.nd.android.coresdk.message.search.history.HistoryMsg;
import com.nd.sdp.android.proxylayer.ProxyException;
import com.nd.sdp.android.proxylayer.errorProxy.ErrorProxy;
import com.nd.sdp.android.proxylayer.uploadProxy.IUploadProxy;
import com.nd.sdp.android.proxylayer.uploadProxy.UploadProxyFactory;
import com.nd.sdp.im.common.executor.ImComExecutor;
import com.nd.sdp.im.common.utils.exception.ExceptionUtils;
import com.nd.sdp.im.common.utils.rx.RxJavaUtils;
import com.nd.sdp.im.common.utils.string.StringUtils;
import com.nd.sdp.im.imcore.message.IReceivedMessage;
import com.nd.sdp.im.transportlayer.Utils.IMLogger;
import com.nd.sdp.im.transportlayer.Utils.TransportLogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public final class IMSDKMessageUtils {

    /**
     * Error code checked in buildCensorFailInfo; when it matches, the sensitive words from the
     * error JSON become the failure detail.
     */
    public static final String CENSOR_CODE = "CENSOR/CONTAIN_SENSITIVE_WORDS";

    /**
     * Error code whose exception message carries the location of a sensitive word; it is also
     * written as the REASON ext value for both censor cases.
     */
    public static final String IM_CENSOR_CODE = "IMCORE/DISP_FOUND_SENSITIVE_WORD_LOCATION";

    private IMSDKMessageUtils(){

    }

    /**
     * Parses CRLF-separated "key: value" lines, taking as the value everything after the first
     * colon, so "Time: 12:30" yields Time=12:30. Null input gives an empty map. A later duplicate
     * key overwrites an earlier one, and lines with no colon or an empty key are skipped.
     */
    public static Map<String,String> getHeaderMap(String sdr) {
        Map<String,String> headerMap = new HashMap<String, String>();
        if(sdr == null){
            return headerMap;
        }
        String[] headers = sdr.split("\r\n");
        String[] keyAndValues;
        for(String tempHeader : headers){
            keyAndValues = tempHeader.split(":");
            // Splitting "a:" drops the trailing empty piece and gives length 1, so a header with
            // an empty value is dropped here as well.
            if(keyAndValues.length >= 2){
                int indexKeyStr = tempHeader.indexOf(":");
                String key = tempHeader.substring(0,indexKeyStr).trim();
                if(!key.equals("")) {
                    headerMap.put(key, tempHeader.substring(indexKeyStr + 1).trim());
                }
            }
        }
        return headerMap;
    }

    /**
     * Null input is ignored. Each stage can end the chain: a filter result of FINISH drops the
     * message after a log line, and a business result of FINISH still queues the inbox save
     * through ackAndAddToInbox.
     */
    public static void onMessageReceived(IMMessage imMessage){
        if(imMessage == null) {
            return;
        }

        ChatLog.d("chatLog","onMessageReceived:conversationId:"+imMessage.getConversationId()
                +",sender:"+imMessage.getSender()+",inboxId:"+imMessage.getInboxMsgId()
                +",currentUri:"+ IMSDKGlobalVariable.getCurrentUri()
                +",msgId:"+imMessage.getMsgId()
                +",entityGroupType:"+imMessage.getConversationType()
                +",origin:"+imMessage.getMessageOrigin()
                +",time:"+(imMessage.getTime()>>32)
                +",contentType:"+imMessage.getContentType());

        MessageFilter messageFilter = Instance.get(MessageFilter.class);
        if(messageFilter.filter(imMessage) == ProcessorResult.FINISH) {
            IMLogger.d("IMSDKMessageUtils",
                    "onMessageReceived:filter.filter(message)==ProcessorResult.FINISH," + imMessage.getBody().getClass().getSimpleName()+",msg:"+imMessage.getDebugString());
            return;
        }
        if (imMessage.processBusiness() == ProcessorResult.FINISH) {
            ackAndAddToInbox(imMessage, "finished by process business:"+imMessage.getBody().getClass().getSimpleName());
            return;
        }
        //预处理和业务处理都没有截断，对消息进行正常处理
        Instance.get(MessageReceiverFactory.class).receiveMessage(imMessage);
    }

    /**
     * 消息入收件箱并发ACK
     * @param imMessage
     * @param tag
     */
    public static void ackAndAddToInbox(IMMessage imMessage, String tag) {
        IMLogger.d("IMSDKMessageUtils","onMessageReceived ackAndAddToInbox tag:"+tag+",msg:"+imMessage.getDebugString());
        // The inbox save does not run inline; it is queued through MessageProcessorFactory as an
        // action tied to this message.
        SaveInboxItemAction saveInboxItemAction = new SaveInboxItemAction(imMessage);
        MessageProcessorFactory.getInstance().addAction(imMessage, saveInboxItemAction);
    }

    /**
     * 删除会话中所有正在传输的消息的任务
     * @param conversation 会话
     */
    public static void removeAllTransmittingTask(IMConversationImpl conversation){
        if(conversation == null)
            return ;
        List<IMMessage> imMessages = MessageDbOperator.getAllSendingMessage(conversation.getConversationId());
        if(imMessages.size() > 0){
            // Each sending message is registered as deleted before its tasks are stopped, so a
            // later setStatusAndNotify for it only removes it from the sending pool.
            // stopTransmitTask stops nothing unless the status is 1 and the task id ext is set.
            for(IMMessage imMessage : imMessages) {
                Instance.get(DeletedMessagePool.class).register(imMessage.getLocalMsgID(), imMessage);
                stopTransmitTask(imMessage, "taskId_download");
                stopTransmitTask(
                        imMessage, "taskId_upload");
            }
        }
    }

    /**
     * 删除正在传输的消息的任务
     * @param imMessage 需要删除任务的消息
     */
    public static void removeTransmittingTask(final IMMessage imMessage){
        if(imMessage == null) {
            return ;
        }
        // The message is registered as deleted whatever its status, so setStatusAndNotify
        // suppresses its later updates even when no task is stopped.
        Instance.get(DeletedMessagePool.class).register(imMessage.getLocalMsgID(), imMessage);
        // 删除任务: 一定要确定消息是正在发送的消息
        if(imMessage.getStatus() == 1) {
            String downloadId = imMessage.getExtValue("taskId_download");
            String uploadId = imMessage.getExtValue("taskId_upload");
            // Runs only when at least one task id is present. The check against other sending
            // messages needs a database read, so it is scheduled on the network scheduler instead
            // of the calling thread.
            if(!TextUtils.isEmpty(downloadId) || !TextUtils.isEmpty(uploadId)) {
                RxJavaUtils.safeSubscribe(Observable.create(new Observable.OnSubscribe<Void>() {
                    @Override
                    public void call(Subscriber<? super Void> subscriber) {
                        // Reloads the conversation's sending messages inside the subscription, so
                        // the comparison uses the database state at run time, which can include
                        // this message itself.
                        List<IMMessage> imMessageArrayList = MessageDbOperator.getAllSendingMessage(imMessage.getConversationId());
                        stopDuplicateTasks(imMessageArrayList, imMessage, "taskId_upload");
                        stopDuplicateTasks(imMessageArrayList, imMessage, "taskId_download");
                        subscriber.onCompleted();
                    }
                }).subscribeOn(ImComExecutor.getInstance().getNetScheduler()));
            }
        }
    }

    /**
     * 直接从imMessageArrayList中拿到任务ID停掉对应的消息任务
     * @param imMessageArrayList imMessageArrayList
     * @param imMessage imMessage
     * @param taskId download&&upload
     */
    private static void stopDuplicateTasks(List<IMMessage> imMessageArrayList, IMMessage imMessage, String taskId) {
        // A task is stopped only if the message has that task id and an upload_biz value, and no
        // other listed message carries the same task id. Example: messages A and B both hold
        // upload task t1; removing A returns early and leaves t1 running for B. With zero or one
        // entries in the list, the sibling check is skipped.
        String taskIdTemp = imMessage.getExtValue(taskId);
        if(!TextUtils.isEmpty(taskIdTemp)) {
            String bizType = imMessage.getExtValue("upload_biz");
            if(!TextUtils.isEmpty(bizType)) {
                if (imMessageArrayList.size() > 1) {
                    for (IMMessage curMessage : imMessageArrayList) {
                        // The message itself may be in the list, so it is skipped by local id
                        // instead of being counted as a sharer of its own task.
                        if (curMessage.getLocalMsgID().equals(imMessage.getLocalMsgID())) {
                            continue;
                        }
                        String taskIdSelected = curMessage.getExtValue(taskId);
                        if (!TextUtils.isEmpty(taskIdSelected)) {
                            TransportLogUtils.UploadLogI("IMSDKMessageUtils", "stopTaskWhenSingle: \n" + taskId + "\n" + taskIdSelected);
                            if (taskIdTemp.equals(taskIdSelected)) {
                                return;
                            }
                        }
                    }
                }
                //直接从消息的扩展字段中拿到需要删除的任务ID
                stopUploadTask(imMessage, taskIdTemp);
            }
        }
    }

    /**
     * 停止某个类型的任务
     * @param imMessage imMessage
     * @param key download && upload
     */
    private static void stopTransmitTask(IMMessage imMessage, String key) {
        // Unlike stopDuplicateTasks, this stops the task without checking whether other messages
        // share the id, and it acts only at status 1.
        String transmitTaskId = imMessage.getExtValue(key);
        if(!TextUtils.isEmpty(transmitTaskId) && imMessage.getStatus() == 1) {
            ChatLog.d("IMSDKMessageUtils", "stopTransmitTask:"+transmitTaskId);
            stopUploadTask(imMessage, transmitTaskId);
        }
    }

    /**
     * 取消任务
     * @param imMessage imMessage
     * @param transmitTaskId taskId
     */
    private static void stopUploadTask(IMMessage imMessage, String transmitTaskId) {
        // The proxy is chosen by the message's upload_biz ext value. When no proxy matches,
        // nothing is stopped, and a ProxyException is printed and swallowed.
        IUploadProxy uploadProxy = UploadProxyFactory.getProxy(imMessage.getExtValue("upload_biz"));
        if(uploadProxy != null){
            try{
                uploadProxy.stop(transmitTaskId);
            }catch (ProxyException e){
                e.printStackTrace();
            }
        }
    }


    /**
     * Shortcut for a status change with no error, so no censor failure can be recorded.
     */
    public static void setStatusAndNotify(int status, IMMessage message, IMConversationImpl imConversation) {
        setStatusAndNotify(status, message, imConversation, null);
    }

    public static void setStatusAndNotify(int status, IMMessage message, IMConversationImpl imConversation, Throwable e) {
        if(message == null) {
            TransportLogUtils.UploadLogI("send-trace", "setStatusAndNotify message is null");
            return;
        }

        // A censor error replaces the requested status with 4 and stores the REASON and DETAIL ext
        // values, whatever status the caller passed.
        CensorFailInfo failInfo = buildCensorFailInfo(e);
        if (failInfo != null) {
            message.addExtValue("REASON", failInfo.reason, false);
            message.addExtValue("DETAIL", failInfo.detail, false);
            status = 4;
        }

        // 尚未保存过的消息，保存到数据库
        if(TextUtils.isEmpty(message.getExtValue("SAVE_DB"))
                && message.isSaveDb()
                && message.getMessageOrigin() == 4){
            // Adding the SAVE_DB marker before saving makes later calls with this message skip the
            // block. The save runs before the deleted check below, so it happens even for a
            // deleted message.
            message.addExt(new MessageExtDelayed("SAVE_DB", "SAVE_DB"));
            MessageSearchDb.saveMessage(message);
        }
        SendingMessagePool sendingMessagePool = Instance.get(SendingMessagePool.class);
        DeletedMessagePool deletedMessagePool = Instance.get(DeletedMessagePool.class);
        // A message registered by the removal methods only leaves the sending pool; it is neither
        // saved nor broadcast.
        if(deletedMessagePool.contains(message.getLocalMsgID())) {
            //消息已被删除
            sendingMessagePool.remove(message.getLocalMsgID());
            return ;
        }
        // At status 1 the message enters the sending pool only when feedback is expected, and it
        // is persisted and broadcast at once. Statuses 2, 3 and 4 are handed to the pool. Any
        // other status gets no update beyond the possible save above.
        if(status == 1) {
            if(message.isNeedFeedback()) { //只有需要反馈信息才进入待发送池
                //消息正在发送，加入待发列表,通知会话消息正在发送
                sendingMessagePool.replace(message.getLocalMsgID(), message);
            }
            saveAndNotify(message, imConversation, status);
        } else if (status == 3
                || status == 2
                || status == 4){
            //最终，设置消息状态
            sendingMessagePool.changeSendStatus(message, imConversation, status);
        }
    }

    /**
     * Maps an error to REASON and DETAIL values, or to null when its code matches neither censor
     * code. For the sensitive-word code, the detail is the JSON object {"items": words}, with
     * words read as a string from the error JSON; for example, {"words":"abc"} gives
     * {"items":"abc"}. A parse failure is printed and leaves the detail empty.
     */
    private static CensorFailInfo buildCensorFailInfo(Throwable e) {
        String errCode = ExceptionUtils.getErrorCode(e);
        if (IM_CENSOR_CODE.equals(errCode)) {
            String location = ExceptionUtils.getDaoOrResourceExceptionMessage(e);
            return new CensorFailInfo(IM_CENSOR_CODE, location);
        } else if (CENSOR_CODE.equals(errCode)) {
            String errorJson = ExceptionUtils.getErrorJson(e);
            String detail = "";
            try {
                String words = (new JSONObject(errorJson)).optString("words");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("items", words);
                detail = jsonObject.toString();
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return new CensorFailInfo(IM_CENSOR_CODE, detail);
        }
        return null;
    }

    /**
     * Plain holder for the two ext values that buildCensorFailInfo passes back to
     * setStatusAndNotify.
     */
    private static class CensorFailInfo {
        public String detail;
        public String reason;

        public CensorFailInfo(String reason, String detail) {
            this.detail = detail;
            this.reason = reason;
        }
    }

    /**
     * 消息发往数据库，通知会话
     * @param message
     * @param imConversation
     * @param status
     */
    public static void saveAndNotify(IMMessage message, IMConversationImpl imConversation, int status) {
        // Order matters: the status is set before saving so the stored row holds it, and the
        // conversation and MessageDispatcher observers are told only after the save.
        // imConversation must not be null.
        message.setStatus(status);//设置状态
        MessageDbOperator.saveOrUpdate(message); //设置数据库
        imConversation.onMessageSend(message);
        MessageDispatcher.instance.onMessageSend(message);
    }


    /**
     * Returns null for null input. The string ids are parsed with StringUtils into an int sequence
     * and a long message id, and the content is decoded with inbox id 0 and read flag false.
     */
    public static IMMessage translateHistoryMsg(HistoryMsg historyMsg, String conversationId, int entityGroupType){
        if(historyMsg == null){
            return null;
        }
        String sdr = historyMsg.getContent();
        int msgSeq = StringUtils.getInt(historyMsg.getConvMsgId());
        long msgId = StringUtils.getLong(historyMsg.getMsgId());
        return MessageDecoder.parseChatContent(sdr, historyMsg.getSender(), msgSeq, msgId, 0, conversationId, false, entityGroupType, historyMsg.getFlag(), historyMsg.getAttrs());
    }

    /**
     * Treats any id shorter than 13 characters as a personal user: "123456" gives true and null
     * gives false. The content is not checked to be numeric.
     */
    public static boolean isPersonalUser(String uid){
        if(uid == null )
            return false;
        return uid.length() < 13;
    }

    /**
     * 是否座席
     * @param uid
     * @return
     */
    public static boolean isAgentUser(String uid) {
        // Inclusive range check on the parsed id; for example, 300000000000000 lies inside the
        // range and 1000 does not.
        long uidLong = StringUtils.getLong(uid);
        return ((uidLong >= 281474976710656L) && (uidLong <= 4222124650659840L));
    }

    /**
     * 上报异常
     * @param e
     */
    public static void reportException(Throwable e) {
        // Reports through ErrorProxy under the im-coresdk-impl tag with code 0.
        ErrorProxy.onError("im-coresdk-impl", 0, e);
    }


    /**
     * Returns null in three cases: null input, an owner uid other than the current user, or a
     * decode failure. Otherwise it copies onto the decoded message the transport fields the
     * decoder does not take.
     */
    public static IMMessage castMessage(IReceivedMessage receivedMessage, int origin) {
        if (receivedMessage == null) {
            return null;
        }

        if (receivedMessage.getOwnerUid() != IMSDKGlobalVariable.getCurrentUid()) {
            TransportLogUtils.UploadLogI("IMSDKMessageUtils", "castMessage error:owneruid="
                    + receivedMessage.getOwnerUid() + ", currentuid="
                    + IMSDKGlobalVariable.getCurrentUid() + ", msg=" + receivedMessage);
            return null;
        }

        IMMessage imMessage;
        //将消息转化为聊天消息
        imMessage = MessageDecoder.parseChatContent(
                receivedMessage.getSendContent(),
                receivedMessage.getSender(),
                receivedMessage.getMsgId(),
                receivedMessage.getTime(),
                receivedMessage.getInboxMsgId(), receivedMessage.getConversationId(), receivedMessage.isRead(),
                receivedMessage.getConversationType(), receivedMessage.getFlag(), receivedMessage.getAttrs());

        if (imMessage == null) {
            TransportLogUtils.UploadLogI("IMSDKMessageUtils", "castMessage error:[" + receivedMessage + "]");
            //解析错误，空消息
            IMMessage nullMessage = new IMMessage(new EmptyBody());
            nullMessage.setTime(receivedMessage.getTime());
            nullMessage.setInBoxMsgId(receivedMessage.getInboxMsgId());
            String tag = "decode error:"+receivedMessage.getInboxMsgId()+","+receivedMessage.toString();
            ackAndAddToInbox(nullMessage, tag);
            return null;
        }

        // A recalled message gets recall flag 5, one of the two flags that
        // MessageDispatcher.onMessageRecalled dispatches.
        if(receivedMessage.isRecall()) {
            imMessage.setRecallFlag(5);
        }
        imMessage.setPlatformType(receivedMessage.getPlatformType());
        imMessage.setMessageOrigin(origin);
        imMessage.setMsgSeq(receivedMessage.getMsgSeq());
        // The LISTEN ext is added only when the value is true, so a missing LISTEN ext means
        // false.
        if (receivedMessage.isListen()) {
            imMessage.addExt(new MessageExtDelayed("LISTEN", String.valueOf(
                    receivedMessage.isListen())));
        }
        imMessage.setQosFlag(receivedMessage.getQosFlag());
        imMessage.setFlag(receivedMessage.getFlag());
        imMessage.setAttrs(receivedMessage.getAttrs());
        return imMessage;
    }

    /**
     * Returns false only for a non-null message without the KEY_LOCAL_ONLY ext whose status is 3
     * or 6 and whose msgId is at most the constant below. Null input and every other status count
     * as local.
     */
    public static boolean isLocalMessage(IMessage message) {
        if(message == null){
            return true;
        }

        //不带"KEY_LOCAL_ONLY"扩展信息的消息，验证状态
        if(!TextUtils.isEmpty(message.getExtValue("KEY_LOCAL_ONLY"))) {
            return true;
        }

        //状态为3或6的消息，按消息ID判断
        if(message.getStatus() == 6
                || message.getStatus() == 3){
            return message.getMsgId() > 4611686016279904256L;
        }
        return true;
    }

    /**
     * 取消息时间的高32位
     * @param msgTime
     * @return
     */
    public static long translateMsgTime(long msgTime) {
        // The shift is arithmetic, so the sign is kept; for example, (100L << 32) | 7 gives 100.
        return msgTime >> 32;
    }
}
