/*
 * Query requests to the core: partner and conversation read cursors, the user's own login detail,
 * kill detection, conversation history and inbox paging, and user online state. Every method
 * returns void, so no answer comes back from the call itself.
 */
package com.nd.sdp.im.imcore.services;

import com.nd.sdp.im.transportlayer.aidl.instream.PartnerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询相关服务
 */
public interface CoreQueryService {

    void getPartnerReadCursorBatch(List<PartnerInfo> partnerInfoList);

    void getSelfLoginDetail();

    void detectBeKilled();

    void getConvHistoryMessage(String conversationId, long startDate, int itemNum, int flag);

    void getConvReadCursorBatch(ArrayList<String> conversationList);

    void getInboxMessage(long lastSendTimer, int msgNum);

    void getUserOnlineInfo(ArrayList<String> userList);
}
