/*
 * Reports the result of recalling a sent message, with an error message string.
 */
package com.nd.sdp.im.imcore.callback;

import com.nd.sdp.im.imcore.message.ISendMessage;

/**
 * 消息撤回结果回调
 */
public interface OnMessageRecallListener extends ICommonCallback {

    public void onResponse(ISendMessage msg, String errorMessage);
}
