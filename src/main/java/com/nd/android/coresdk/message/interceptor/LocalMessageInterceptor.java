/*
 * Interceptor that stops messages carrying a non-empty KEY_LOCAL_ONLY extension: the message is
 * set to status 3, its conversation is notified, and the chain ends with INTERCEPTED.
 */
package com.nd.android.coresdk.message.interceptor;

import android.text.TextUtils;

import com.nd.android.coresdk.conversation.impl.IMConversationImpl;
import com.nd.android.coresdk.conversation.interfaces.IIMConversation;
import com.nd.android.coresdk.message.IMSDKMessageUtils;
import com.nd.android.coresdk.message.impl.IMMessage;

public class LocalMessageInterceptor implements IMessageInterceptor {
    @Override
    public InterceptResult intercept(IIMConversation conversation, IMMessage msg) {
        if (TextUtils.isEmpty(msg.getExtValue("KEY_LOCAL_ONLY"))) {
            return new InterceptResult(InterceptStatus.CONTINUE);
        }
        IMSDKMessageUtils.setStatusAndNotify(3, msg, (IMConversationImpl) conversation);
        return new InterceptResult(InterceptStatus.INTERCEPTED);
    }

    @Override
    public int getPriority() {
        // VERY_HIGH + 2 is the highest priority MessageInterceptor accepts without logging a
        // warning.
        return IMessageInterceptor.VERY_HIGH + 2;
    }
}
