/*
 * Base for notification actions that carry one message. It keeps that message in mMessage so each
 * subclass can forward it to the operator callback without checking for null itself.
 */
package com.nd.sdp.im.transportlayer.crossprocess.notification;

import com.nd.sdp.im.transportlayer.aidl.instream.BaseSdpMessage;

/**
 * 需要对消息进行通知的Action基类
 *
 */
public abstract class BaseMessageNotificationAction extends BaseNotificationAction {

    protected BaseSdpMessage mMessage;

    public BaseMessageNotificationAction(BaseSdpMessage message) {

        // A null message fails here at construction time, not later inside doAction on the queue.
        if (message == null) {
            throw new IllegalArgumentException(
                "Message can not be null."
            );
        }

        mMessage = message;
    }
}
