/*
 * Fills gaps in a conversation's message history from the cloud. completeConvMessage works out,
 * from the ids of the messages passed in, the base id and the stored ConvCompleteRecord ranges,
 * where the next unfilled id lies. It either returns at once or calls completeMesageAndSaveDB,
 * which fetches history through CloudMessage, saves new messages and records the fetched id range.
 * The stored ranges make ids already fetched or deleted count as done, so they are skipped later.
 */
package com.nd.android.coresdk.business.convMsgComplete;

import android.text.TextUtils;

import com.nd.android.coresdk.business.AbstractConversationBusiness;
import com.nd.android.coresdk.business.cloudMessage.CloudMessage;
import com.nd.android.coresdk.common.orm.frame.exception.DbException;
import com.nd.android.coresdk.conversation.impl.IMConversationImpl_P2P;
import com.nd.android.coresdk.conversation.interfaces.IIMConversation;
import com.nd.android.coresdk.message.IMSDKMessageUtils;
import com.nd.android.coresdk.message.db.MessageDbOperator;
import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.android.coresdk.message.interfaces.IMessage;
import com.nd.android.coresdk.p2PEntityGroup.IMCoreApiCom;
import com.nd.android.coresdk.p2PEntityGroup.P2PConversationInfo;
import com.nd.sdp.im.imcore.IMCore;
import com.nd.sdp.im.transportlayer.Utils.IMLogger;
import com.nd.sdp.im.transportlayer.enumConst.IMConnectionLayerStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.internal.util.RxThreadFactory;
import rx.schedulers.Schedulers;

/**
 * 会话补全消息的实现类
 */
public class ConvMsgCompleteImpl extends AbstractConversationBusiness implements IConvMsgComplete {

    static final String TAG = "ConvMsgCompleteImpl";
    static final int TIME_OUT = 3000;       //超时时间

    /**
     * Two fixed threads with an unbounded queue; the blocking history query is subscribed on this
     * pool through mScheduler.
     */
    static final ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(2, 2, 10,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
            new RxThreadFactory("im-" + "convMessageComplete"));
    static final Scheduler mScheduler = Schedulers.from(mExecutor);

    static {
        // Lets the two core threads end after 10 idle seconds, so the pool holds no threads while
        // no completion is running.
        mExecutor.allowCoreThreadTimeOut(true);
    }

    private IIMConversation mConversation;

    public ConvMsgCompleteImpl(IIMConversation conversation) {
        super(conversation);
        mConversation = conversation;
    }

    //对消息排序，可以由子类重写该方法
    protected void sortMessageList(List<IMessage> messageList) {
        //此处使用默认的升序排列，然后会倒序一次
        Collections.sort(messageList);
        Collections.reverse(messageList);
    }

    /**
     * 进行消息补全并保存到数据库中
     * @param messages          传进来会话的消息
     * @param record            数据库中保存的消息补全记录
     * @param startMsgId        批量查询历史记录起始的消息id
     * @param queryMsgCount     查询消息的数量
     * @return 返回本次补全的消息数据和当前数据库保存的最小消息id
     */
    private IConvMessageResult completeMesageAndSaveDB(IIMConversation conversation, List<IMessage> messages, ConvCompleteRecord record, long startMsgId, int queryMsgCount) {
        // A zero or negative query size means there is nothing to fetch, so the result is reported
        // as finished.
        if (queryMsgCount <= 0) {
            IMLogger.w(TAG, "completeMesageAndSaveDB count <=0 convid:" + conversation.getConversationId());
            return new ConMessageResultImpl(messages, 0, true);
        }
        CloudMessage.QueryHistoryResult result = null;
        int queryCount = 1; //尝试查询的次数
        CloudMessage cloudMessage = conversation.getBusiness(CloudMessage.class);
        if (cloudMessage == null) {
            IMLogger.w(TAG, "completeMesageAndSaveDB cloudMessage == null convid:" + conversation.getConversationId());
            return new ConMessageResultImpl(messages, 0, messages.isEmpty());
        }

        do {
            try {
                // Blocks the calling thread for at most TIME_OUT ms; a timeout or error is caught
                // below and ends the loop.
                result = cloudMessage.getHistoryMessages(startMsgId, queryMsgCount).subscribeOn(mScheduler).timeout(TIME_OUT, TimeUnit.MILLISECONDS).toBlocking().first();

                int count;
                // The id span the server covered, e.g. min 981 and max 1000 gives 20; the next
                // query starts from result.minMsgId.
                count = (int) (result.maxMsgId - result.minMsgId + 1);
                startMsgId = result.minMsgId;
                IMLogger.i(TAG, "completeMesageAndSaveDB queryCount:" + queryCount + ", result:" + result);
                // The counter rises only after a successful result, so the loop stops after 100
                // answers; errors exit immediately through the catch.
                queryCount ++;  //得到结果后累加次数
                if (queryCount > 100) { //超过100次需停止查询
                    IMLogger.i(TAG, "completeMesageAndSaveDB queryCount > 100 convid:" + conversation.getConversationId() + ", startMsgid:" + startMsgId);
                    break;
                }

                //只有在传入消息和返回消息都为空，且返回的id范围不少于请求的条数时，才继续往前查询
                if (messages.isEmpty() && result.messages.isEmpty() && count >= queryMsgCount) {

                    //如果最小的消息id小于等于1，则停止查询,因为消息id是从1开始的
                    if (result.minMsgId <= 1) {
                        break;
                    }
                } else {
                    break;
                }
                //需要进行下一次查询补全消息
            } catch (Throwable th) {
                th.printStackTrace();
                IMLogger.w(TAG, "completeMesageAndSaveDB getHistoryMessages error convid:" + conversation.getConversationId() + ", startMsgid:" + startMsgId + ", error:" + th.getMessage());
                break;  //出现异常时跳出循环
            }
        } while (true);

        // Only when the last query returned messages are they saved and their range recorded;
        // otherwise control falls through to the return at the end with no record written.
        if (result != null && result.messages != null && !result.messages.isEmpty()) { //补全消息成功
            for (IMessage msg : result.messages) {
                //若还没存在与两个队列中
                if (!messages.contains(msg) && record.findCompleteRecordByMsgId(msg.getMsgId()) == null) {
                    // Skips messages already in the list or inside a stored range, so a refetch
                    // never saves a duplicate.
                    IMMessage msgTemp = (IMMessage) msg;
                    msgTemp.removeExt("FROM_SEARCH");

                    try {
                        if (MessageDbOperator.saveMessageOnReceived((IMMessage) msg)) {  //保存成功后才会被添加到可显示消息队列中
                            messages.add(msg);
                        }
                    } catch(DbException e) {
                        e.printStackTrace();
                        IMLogger.w(TAG, "completeMesageAndSaveDB savedb error:" + e.getMessage() + ",msg:" + msgTemp.getDebugString());
                    }
                }
            }

            // Both ends start from the server's range and are widened by the non-local messages in
            // the list, so the recorded range covers both fetched and existing ids.
            long minMsgId = result.minMsgId;    //保存到数据库当中的最小id，包含自己发送的消息
            long maxMsgId = result.maxMsgId;    //保存到数据库当中的最大id，包含自己发送的消息
            if (!messages.isEmpty()) {
                // After sorting, the list runs from newest to oldest, so the first non-local entry
                // gives the largest id and the scan from the end gives the smallest.
                sortMessageList(messages);

                for (int i = 0; i < messages.size(); i ++) {
                    IMessage obj = messages.get(i);
                    if (!IMSDKMessageUtils.isLocalMessage(obj)) {
                        maxMsgId = Math.max(obj.getMsgId(), result.maxMsgId);
                        break;
                    }
                }

                for (int i = messages.size() - 1; i >= 0; i --) {
                    IMessage obj = messages.get(i);
                    if (!IMSDKMessageUtils.isLocalMessage(obj)) {
                        minMsgId = Math.min(obj.getMsgId(), result.minMsgId);
                        break;
                    }
                }
            }

            //在这里会将补全的消息id范围保存到本地当中
            record.addRecord(new long[] {minMsgId, maxMsgId});
            ConvCompleteRecordDbOperator.saveCompleteRecord(record);

            // Finished when nothing is shown or the range has reached id 1.
            return new ConMessageResultImpl(messages, minMsgId, messages.isEmpty() || minMsgId <= 1);
        } else {
            IMLogger.i(TAG, "completeMesageAndSaveDB result.messages.isEmpty() convid:" + conversation.getConversationId() + ", startMsgid:" + startMsgId);
        }

        //取消时,返回最小消息id值,为下一次补全提供找查依据
        return new ConMessageResultImpl(messages, result == null ? startMsgId : result.minMsgId, messages.isEmpty() || startMsgId <= 1);
    }

    /**
     * Expects msgIds in descending order, as completeConvMessage builds them, so the last element
     * is the minimum and the first is the maximum of the stored range.
     */
    private static void saveLocalMessageCompleteRecord(ConvCompleteRecord completeRecord, List<Long> msgIds) {
        if (msgIds.isEmpty()) {
            return;
        }

        completeRecord.addRecord(new long[]{ msgIds.get(msgIds.size() - 1), msgIds.get(0)});
        ConvCompleteRecordDbOperator.saveCompleteRecord(completeRecord);
    }

    @Override
    public IConvMessageResult completeConvMessage(List<IMessage> messages, long baseMsgId, int msgCount) {
        // Without a connection nothing is fetched; finish is reported only when the caller already
        // has fewer messages than requested.
        if (IMCore.instance.getConnectService().getConnectionStatus()
                != IMConnectionLayerStatus.Connected) {
            return new ConMessageResultImpl(messages, 0, messages.size() < msgCount);
        }

        // A "0_" prefix triggers creation of the P2P conversation so the server id is known before
        // querying history; the cast assumes such conversations are IMConversationImpl_P2P.
        if (mConversation.getConversationId().startsWith("0_")) { //如果没有获取会话id，需立刻获取会话id
            P2PConversationInfo conversationInfo = IMCoreApiCom.createP2pConversation(mConversation.getChatterURI());
            if (conversationInfo == null || TextUtils.isEmpty(conversationInfo.getConvid())) {
                return new ConMessageResultImpl(messages, 0, messages.size() < msgCount);
            }
            //通知会话已获取到会话id
            ((IMConversationImpl_P2P)mConversation).notifyGetConversationIdResult(conversationInfo.getConvid());
        }

        // Ids keep the order of messages, and later code treats index 0 as the largest id and the
        // last index as the smallest.
        List<Long> msgIdList = new ArrayList<>();
        for (IMessage msg : messages) { //只添加非本地消息id(云端的消息才有可能进行补全)
            if (!IMSDKMessageUtils.isLocalMessage(msg)) {
                msgIdList.add(msg.getMsgId());
            }
        }

        //若起始id-1比列表中最大的id还大，则将其作为起始id加入列表
        if (!msgIdList.isEmpty() && baseMsgId > 1  && baseMsgId != Long.MAX_VALUE) {
            // Example: baseMsgId 51 with largest listed id 40 puts 50 at the front, so the gap
            // 41..50 is taken into account below.
            long startId = baseMsgId - 1;   //上一条语句已判断
            if (startId > msgIdList.get(0)) {
                msgIdList.add(0, startId);
                IMLogger.i(TAG, "completeConvMessage add startId:" + startId);
            }
        }

        // A missing row is replaced by an empty record, so an empty range list later means nothing
        // has been recorded for this conversation.
        ConvCompleteRecord completeRecord = ConvCompleteRecordDbOperator.getCompleteRecord(mConversation.getConversationId());
        if (completeRecord == null || TextUtils.isEmpty(completeRecord.getConversationId())) {
            completeRecord = new ConvCompleteRecord();
            completeRecord.setConversationId(mConversation.getConversationId());
        }

        //消息id为空直接查询
        if (msgIdList.isEmpty() && (baseMsgId <= 1 || baseMsgId == Long.MAX_VALUE)) { //当baseMsgid小于2时就直接查询消息，没必要查询记录
            // With no ids and no usable base, any stored range is enough to treat the conversation
            // as cleared; otherwise the latest history is queried from Long.MAX_VALUE.
            if (!completeRecord.recordsIsEmpty()) {  //若本地已经执行过清空会话消息的命令则不再需要补全消息了
                IMLogger.i(TAG, "completeConvMessage has been cleared, convid:" + mConversation.getConversationId() + ", contactId:" + mConversation.getChatterURI());
                return new ConMessageResultImpl(messages, 0, true);
            }

            IMLogger.i(TAG, "completeConvMessage messages.isEmpty() && baseMsgId <= 0, convid:" + mConversation.getConversationId() + ", contactId:" + mConversation.getChatterURI());
            return completeMesageAndSaveDB(mConversation, messages, completeRecord, Long.MAX_VALUE, msgCount);
        } else if (msgIdList.isEmpty()) {   //当传进来的列表为空时，根据起始id进行补全
            long startMsgId = baseMsgId - 1;    //根据起始id去查找最接近起始id的没有被补全的消息id
            // Walks down from base-1 past recorded ids, e.g. base 100 with range [70,99] stops at
            // 69; 100-69 = 31 exceeds a msgCount of 20, so the result is finished.
            while (completeRecord.findCompleteRecordByMsgId(startMsgId) != null && startMsgId > 1) { //找不到补全记录则立刻退出
                startMsgId --;
            }

            //若最小id小于1或者是startMsgId和baseMsgId的差值超过规定的条数时则停止补全
            if (startMsgId < 1 || baseMsgId - startMsgId > msgCount) {
                return new ConMessageResultImpl(messages, 0, true);
            } else {
                return completeMesageAndSaveDB(mConversation, messages, completeRecord, startMsgId, msgCount);
            }
        } else {    //根据id列表进行补全
            /**
             * 判断id列表是否连续：连续时根据最小id往前补全，否则查找列表中没有补全记录的断层进行补全
             */

            boolean isContinue;

            // Continuity check example: ids 50..41 give 50-41+1 = 10, equal to the list size, so
            // there are no gaps.
            long firstMsgId = msgIdList.get(msgIdList.size() - 1);
            long maxMsgid = msgIdList.get(0);

            //判断消息id是否是连续的
            isContinue = maxMsgid - firstMsgId + 1 == msgIdList.size();

            //当前页面的数量大于等于消息条数或者是最小消息的id小于等于1则直接退出，并且不需要再次请求
            if (isContinue && (messages.size() >= msgCount || firstMsgId <= 1)) {
                // A contiguous page that is already full, or that reaches id 1, is itself recorded
                // as completed.
                saveLocalMessageCompleteRecord(completeRecord, msgIdList);
                return new ConMessageResultImpl(messages, firstMsgId, firstMsgId <= 1);
            }

            //若已经是连续消息，则根据最小id判断应该查询的最大id
            if (isContinue) {

                // Finds the nearest unrecorded id below the page's smallest id; the walk stops at
                // 1.
                long start = firstMsgId - 1;    //根据起始id去查找最接近起始id的没有被补全的消息id
                while (completeRecord.findCompleteRecordByMsgId(start) != null && start > 1) {
                    start --;
                }

                //当前id和校验的id差值大于需要查询的条数，或者已经到了第一条消息时，不再补全
                if (firstMsgId - start > msgCount || (start == 1 && completeRecord.findCompleteRecordByMsgId(1) != null)) {
                    // Finished when the nearest unrecorded id is more than msgCount below, or when
                    // the walk reached 1 and id 1 is already recorded.
                    saveLocalMessageCompleteRecord(completeRecord, msgIdList);
                    return new ConMessageResultImpl(messages, firstMsgId, true);
                } else {
                    //需要补的消息的数量
                    int needQueryMsgCount = msgCount - messages.size();

                    // needQueryMsgCount is positive here, since messages.size() < msgCount was
                    // checked above.
                    return completeMesageAndSaveDB(mConversation, messages, completeRecord, start, needQueryMsgCount);
                }
            }

            // Collects gap ids inside [firstMsgId, maxMsgid] that are neither listed nor recorded,
            // stopping once msgCount of them are found.
            List<Long> msgRecordList = new ArrayList<>(); //不在列表和补全记录当中的id列表，需要进行补全
            long miniMsgId = 0, maxMsgId = 0;
            for (long i = firstMsgId; i <= maxMsgid; i++) {
                if (!msgIdList.contains(i) && completeRecord.findCompleteRecordByMsgId(i) == null) {
                    if (miniMsgId == 0 || miniMsgId > i) {
                        miniMsgId = i;
                    }

                    if (maxMsgId == 0 || maxMsgId < i) {
                        maxMsgId = i;
                    }

                    //每个会话从云端补全消息的数量不能多于msgCount
                    msgRecordList.add(i);
                }

                if (msgRecordList.size() >= msgCount) {
                    break;
                }
            }

            // With no gaps found, the search for a query start begins just below the smallest
            // listed id.
            if (maxMsgId <= 0) {
                maxMsgId = firstMsgId - 1;
            }

            //合并两种数据,获取需要获取的数量
            int needQueryMsgCount = msgCount - (msgIdList.size() + msgRecordList.size());
            // Tries at most msgCount+1 ids downward for the first one that is unrecorded or not
            // positive; if none is found, start keeps maxMsgId.
            long start = maxMsgId;

            if (needQueryMsgCount > 0 && start > 1) {
                for (int i = 0; i <= msgCount; i++) {

                    //获取消息补全记录中没有补全的消息id
                    long searchId = start - i;

                    if (searchId <= 0 || completeRecord.findCompleteRecordByMsgId(searchId) == null) {
                        start = searchId;
                        break;
                    }
                }
            }

            //起始id小于1，或者起始id为1且已经补全过时，则认为是所有消息都已经拉取完毕了
            boolean isFinish = start < 1 || (start == 1 && completeRecord.findCompleteRecordByMsgId(1) != null);

            //需要补全的数大于0且没有补全完毕时，进行补全
            if (needQueryMsgCount > 0 && !isFinish) {
                // The query uses the full msgCount rather than needQueryMsgCount, starting from
                // the chosen start id.
                return completeMesageAndSaveDB(mConversation, messages, completeRecord, start, msgCount);
            }

            //保留最近的消息记录
            saveLocalMessageCompleteRecord(completeRecord, msgIdList);

            // The local range is recorded only on this path, where no query was made.
            return new ConMessageResultImpl(messages, firstMsgId, isFinish);
        }

    }
}
