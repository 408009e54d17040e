/*
 * Runs outgoing messages through a chain of interceptors found by ServiceLoader, highest priority
 * first, and applies the first result that is not CONTINUE. The chain is loaded and sorted once in
 * the static initializer and only read afterwards. A FORBIDDEN or FAIL result records any error
 * text on the message, then sets status 4 or 2 and notifies; INTERCEPTED removes the message from
 * SendingMessagePool.
 */
package com.nd.android.coresdk.message.interceptor;

import android.text.TextUtils;

import com.nd.android.coresdk.common.Instance;
import com.nd.android.coresdk.common.tools.ServiceLoaderUtils;
import com.nd.android.coresdk.conversation.impl.IMConversationImpl;
import com.nd.android.coresdk.message.IMSDKMessageUtils;
import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.android.coresdk.message.pool.SendingMessagePool;
import com.nd.sdp.android.proxylayer.logProxy.LogProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MessageInterceptor {

    private static final List<IMessageInterceptor> interceptors = new ArrayList<>();

    static {
        interceptors.addAll(ServiceLoaderUtils.getFromServiceLoader(IMessageInterceptor.class));

        for (IMessageInterceptor interceptor : interceptors) {
            // Priorities above VERY_HIGH + 2 are only logged, not rejected or clamped, so they
            // still sort ahead of everything else.
            if (interceptor.getPriority() > IMessageInterceptor.VERY_HIGH + 2) {
                LogProxy.e("MessageInterceptor", interceptor.getClass() + " used a too high priority " +
                        "which may cause come unexpected error");
            }
        }

        Collections.sort(interceptors, new Comparator<IMessageInterceptor>() {
            @Override
            public int compare(IMessageInterceptor lhs, IMessageInterceptor rhs) {
                // Descending order: priorities 10 and 5 give 5 - 10 = -5, so the 10 runs first.
                // Collections.sort is stable, so equal priorities keep their ServiceLoader order.
                return rhs.getPriority() - lhs.getPriority();
            }
        });
    }

    /**
     * 拦截消息
     *
     * @param icc 会话
     * @param msg 消息
     * @return 拦截状态，CONTINUE 表示继续发送
     */
    public static InterceptStatus intercept(IMConversationImpl icc, IMMessage msg) {
        if (null == icc || null == msg) {
            // Null arguments return INTERCEPTED without touching SendingMessagePool, unlike an
            // interceptor that returns INTERCEPTED.
            return InterceptStatus.INTERCEPTED;
        }
        for (IMessageInterceptor interceptor : interceptors) {
            InterceptResult result = interceptor.intercept(icc, msg);
            // A null result counts as CONTINUE, so the next interceptor runs.
            if (result != null && result.getStatus() != InterceptStatus.CONTINUE) {
                String errorMsg = result.getErrorMsg();
                switch (result.getStatus()) {
                    case FORBIDDEN:
                        if (!TextUtils.isEmpty(errorMsg)) {
                            msg.addExtValue("send_error", errorMsg, false);
                        }
                        IMSDKMessageUtils.setStatusAndNotify(4, msg, icc);
                        break;
                    case FAIL:
                        if (!TextUtils.isEmpty(errorMsg)) {
                            msg.addExtValue("send_error", errorMsg, false);
                        }
                        IMSDKMessageUtils.setStatusAndNotify(2, msg, icc);
                        break;
                    case INTERCEPTED:
                        //直接移出缓存队列
                        Instance.get(SendingMessagePool.class).remove(msg.getLocalMsgID());
                        break;
                    default:
                        break;
                }
                return result.getStatus();
            }
        }
        return InterceptStatus.CONTINUE;
    }
}
