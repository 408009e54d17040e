package com.nd.android.coresdk.message.interceptor;

import com.nd.android.coresdk.conversation.interfaces.IIMConversation;
import com.nd.android.coresdk.message.impl.IMMessage;

public interface IMessageInterceptor {

    /**
     * Half of Integer.MAX_VALUE, so VERY_HIGH + 2, the highest priority MessageInterceptor accepts
     * without logging, cannot overflow.
     */
    int VERY_HIGH = Integer.MAX_VALUE >> 1;

    /**
     * 优先级，用于对拦截器进行排序。 高优先级的拦截器会排在最前面。
     *
     * @return 优先级
     */
    int getPriority();

    /**
     * 拦截器 拦截消息的地方
     *
     * @param iimConversation 会话
     * @param msg             消息
     * @return 拦截结果
     */
    InterceptResult intercept(IIMConversation iimConversation, IMMessage msg);
}
