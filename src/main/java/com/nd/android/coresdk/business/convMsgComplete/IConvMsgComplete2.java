package com.nd.android.coresdk.business.convMsgComplete;

/**
 * 会话消息补全的接口
 * 不同点：消息按照时间、消息id两个维度进行排序
 */
public interface IConvMsgComplete2 extends IConvMsgComplete {
}
