/*
 * Rejects messages that are handled outside the normal pipeline, doing that handling itself before
 * returning false.
 */
package com.nd.android.coresdk.message.impl.filter;

import com.nd.android.coresdk.common.IMSDKGlobalVariable;
import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.android.coresdk.message.interfaces.IMessageFilter;
import com.nd.sdp.android.proxylayer.eventProxy.EventProxy;

import java.util.HashMap;
import java.util.Map;

public class ModuleEventMessageFilter implements IMessageFilter {
    @Override
    public boolean isValid(IMMessage msg) {
        //会话类型2的消息以事件形式转发，不再继续处理
        if (msg.getConversationType() == 2) {
            Map<String, Object> params = new HashMap<>();
            // Listeners receive the raw message, not the IMMessage, under the key msg.
            params.put("msg", msg.getRawMessage());
            EventProxy.sendEvent(IMSDKGlobalVariable.getContext(), "receive_customIMMessage", params);
            return false;
        }
        //处理模块事件消息
        if ("event".equalsIgnoreCase(msg.getContentType()) || "event/json".equalsIgnoreCase(msg.getContentType()) || "tel/json".equalsIgnoreCase(msg.getContentType())) {
            msg.processBusiness();
            return false;
        }
        return true;
    }
}
