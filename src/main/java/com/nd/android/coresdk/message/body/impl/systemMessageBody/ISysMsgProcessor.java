package com.nd.android.coresdk.message.body.impl.systemMessageBody;

/**
 * 系统消息处理器
 */
public interface ISysMsgProcessor {

    /**
     * Whether the system message is kept in its conversation.
     */
    boolean needStore();

    void procBusiness();
}
