package com.nd.android.coresdk.business.convMsgComplete;

import com.nd.android.coresdk.message.interfaces.IMessage;

import java.util.List;

/**
 * 消息补全结果的接口
 */

public interface IConvMessageResult {
    /**
     * 消息补全后的消息列表
     */
    List<IMessage> getMessageList();

    /**
     * 补全后的最小消息id
     */
    long getMinMsgId();

    /**
     * 消息补全是否完成
     */
    boolean isFinish();
}
