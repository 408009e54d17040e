package com.nd.sdp.android.im_adapter.notification;

import android.app.NotificationChannel;

/**
 * Builds the NotificationChannel for an id that does not exist yet.
 */
public interface ChannelCreator {

    NotificationChannel create(String channelId);

    String getChannelId();
}
