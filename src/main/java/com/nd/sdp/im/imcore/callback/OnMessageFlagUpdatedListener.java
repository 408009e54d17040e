/*
 * Reports the new int flag of a sent message, together with an error message string.
 */
package com.nd.sdp.im.imcore.callback;

import com.nd.sdp.im.imcore.message.ISendMessage;

/**
 * 消息标识更新回调
 */
public interface OnMessageFlagUpdatedListener extends ICommonCallback {

    public void onMessageFlagUpdated(ISendMessage msg, int newFlag, String errorMessage);
}
