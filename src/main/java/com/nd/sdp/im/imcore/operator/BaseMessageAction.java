/*
 * Adds the message that every message-based action carries, rejecting null at construction, and a
 * reference to the shared operating-message cache that most subclasses fill before their remote
 * call.
 */
package com.nd.sdp.im.imcore.operator;

import android.content.Context;

import com.nd.sdp.im.transportlayer.aidl.instream.IMessage;

public abstract class BaseMessageAction extends BaseCoreAction {
    protected IMessage mMessage;
    protected OperatingMessageCache mCache = OperatingMessageCache.instance;

    public BaseMessageAction(Context context, IMessage msg) {
        super(context);
        if (msg == null)
            throw new IllegalArgumentException("msg == null");
        mMessage = msg;
    }
}
