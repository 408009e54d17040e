package com.nd.android.coresdk.business.convMsgComplete;

import com.nd.android.coresdk.business.IBusiness;
import com.nd.android.coresdk.message.interfaces.IMessage;

import java.util.List;

/**
 * 消息补全的接口
 */

public interface IConvMsgComplete extends IBusiness {

    /**
     * 补全会话的消息
     *
     * @param messages      会话当前的消息列表
     * @param baseMsgId     会话消息断层比较的消息id
     * @param needCount   需要补全的消息数量
     */
    public IConvMessageResult completeConvMessage(List<IMessage> messages, long baseMsgId, int needCount);
}
