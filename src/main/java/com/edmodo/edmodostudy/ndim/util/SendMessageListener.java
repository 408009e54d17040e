/*
 * Callback for handing an IM message over to be sent.
 */
package com.edmodo.edmodostudy.ndim.util;

import com.nd.android.coresdk.message.interfaces.IMessage;

/**
 * 消息发送监听
 */

public interface SendMessageListener {
    void sendMessage(IMessage content);
}
