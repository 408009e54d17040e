package com.nd.sdp.im.transportlayer.core;

import com.nd.sdp.im.transportlayer.crossprocess.notification.BaseNotificationAction;

/**
 * Carries notification actions to the app's notification service, holding them while it is not
 * bound.
 */
public interface ICoreLayerNotificationOperatorProxy {

    void enqueue(BaseNotificationAction action);

    void clearDelayedActions();
}
