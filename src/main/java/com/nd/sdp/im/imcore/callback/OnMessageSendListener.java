package com.nd.sdp.im.imcore.callback;

import com.nd.sdp.im.imcore.message.ISendMessage;

/**
 * 消息发送结果回调接口
 */
public interface OnMessageSendListener extends ICommonCallback{

    /**
     * 消息发送成功
     * @param msg       消息
     * @param msgId     消息id
     * @param msgTime   消息时间
     */
    public void onSuccess(ISendMessage msg, long msgId, long msgTime);

    /**
     * 消息发送失败
     * @param msg 消息
     */
    public void onFail(ISendMessage msg);

    /**
     * 无法发送
     */
    public void onForbidden(ISendMessage msg);

}
