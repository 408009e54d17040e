/*
 * Contract for the handler of one system-message command; SysMsgProcessorProxy keys handlers by
 * getCommand and chooses among duplicates by getPriority.
 */
package com.nd.sdp.android.proxylayer.msgProxy;

import com.nd.sdp.android.proxylayer.Sortable;

public interface ISysMsgProcessProxy extends Sortable {

    /**
     * 获取SysMessage的Command类型
     */
    String getCommand();

    /**
     * 设置Content
     */
    void setContent(String content);

    /**
     * 处理的具体业务逻辑
     */
    void procBusiness();

    /**
     * 是否需要存储
     */
    boolean needStore();
}
