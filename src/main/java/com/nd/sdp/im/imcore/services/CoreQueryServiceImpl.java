/*
 * Starts queries against the IM core by wrapping each request's arguments, together with the
 * Context given at construction, in an operator and enqueueing it. None of the methods waits for
 * or returns a result. None checks its arguments either, so null lists or non-positive counts
 * reach the operator as given.
 */
package com.nd.sdp.im.imcore.services;

import android.content.Context;

import com.nd.sdp.im.imcore.operator.DetectBeKilled;
import com.nd.sdp.im.imcore.operator.GetConvHistoryMessage;
import com.nd.sdp.im.imcore.operator.GetConvReadCursorBatch;
import com.nd.sdp.im.imcore.operator.GetInboxMessage;
import com.nd.sdp.im.imcore.operator.GetPartnerReadCursorBatch;
import com.nd.sdp.im.imcore.operator.QuerySelfLoginDetail;
import com.nd.sdp.im.imcore.operator.QueryUserOnlineInfo;
import com.nd.sdp.im.transportlayer.Utils.IMLogger;
import com.nd.sdp.im.transportlayer.aidl.instream.PartnerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Instances are not shared: each holds its own Context, and the constructor rejects null, so every
 * operator it creates gets a non-null Context.
 */
public class CoreQueryServiceImpl implements CoreQueryService {
    //当前上下文
    private Context context;

    /**
     * 构造函数
     *
     * @param context
     */
    public CoreQueryServiceImpl(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }
        this.context = context;
    }

    /**
     * 获取好友读状态
     *
     * @param partnerInfoList
     */
    @Override
    public void getPartnerReadCursorBatch(List<PartnerInfo> partnerInfoList) {
        new GetPartnerReadCursorBatch(context, partnerInfoList).enqueue();
    }

    /**
     * 拉取自己的登录设备信息
     */
    @Override
    public void getSelfLoginDetail() {
        new QuerySelfLoginDetail(context).enqueue();
    }
    /**
     * 检测是否被杀
     */
    @Override
    public void detectBeKilled() {
        new DetectBeKilled(context).enqueue();
    }

    /**
     * 获取群组或者单聊会话的历史消息
     *
     * @param conversationId 会话ID
     * @param startDate      开始时间
     * @param itemNum        数量
     */
    @Override
    public void getConvHistoryMessage(String conversationId, long startDate, int itemNum, int flag) {
        // flag is not among the documented parameters above; it is passed on unchanged as the last
        // operator argument.
        new GetConvHistoryMessage(context, conversationId, startDate, itemNum, flag).enqueue();
    }

    /**
     * 批量获取会话已读游标
     *
     * @param conversationList
     */
    @Override
    public void getConvReadCursorBatch(ArrayList<String> conversationList) {
        new GetConvReadCursorBatch(context, conversationList).enqueue();
    }

    /**
     * 获取离线数据
     */
    @Override
    public void getInboxMessage(long lastSendTimer, int msgNum) {
        new GetInboxMessage(context, lastSendTimer, msgNum).enqueue();
    }

    /**
     * 获取用户状态
     * @param userList
     */
    @Override
    public void getUserOnlineInfo(ArrayList<String> userList) {
        // Unlike the other queries, this one writes a debug line through IMLogger before queueing.
        IMLogger.d("imcore","queryUserOnlineInfo");
        new QueryUserOnlineInfo(context,userList).enqueue();
    }

}
