package com.nd.sdp.im.imcore.callback;

import com.nd.sdp.im.transportlayer.aidl.outstream.ConvReadCursor;

import java.util.List;

/**
 * Both methods get per-conversation read cursors: one for reads by the current user, the other for
 * reads by the partner.
 */
public interface OnMessageReadListener extends ICommonCallback {

    /**
     * 消息已读回执，本人读消息后收到的通知
     * @param convCursors  ConvReadCursor包含会话信息 已读图标类型，已读游标
     */
    public void onMessageReadBySelf(List<ConvReadCursor> convCursors);

    /**
     * 消息已读回执，对方读消息后收到的通知
     * @param convCursors  ConvReadCursor包含会话信息 已读图标类型，已读游标
     */
    public void onMessageReadByPartner(List<ConvReadCursor> convCursors);
}
