/*
 * Gives the id and the NotificationChannel of the package's default notification channel, both
 * from the context passed to the constructor.
 */
package com.nd.sdp.android.im_adapter.notification;

import android.app.NotificationChannel;
import android.content.Context;

import com.nd.sdp.android.im_adapter.util.NotificationUtils;

/**
 * The package's default channel, created through NotificationUtils.createDefaultChannel.
 */
public class DefaultChannelCreator implements ChannelCreator {

    private final Context mContext;

    public DefaultChannelCreator(Context context) {
        mContext = context;
    }

    @Override
    public NotificationChannel create(String channelId) {
        return NotificationUtils.createDefaultChannel(channelId, mContext);
    }

    @Override
    public String getChannelId() {
        // The id is the package name followed by "_Default", e.g. package com.example gives
        // com.example_Default.
        return mContext.getPackageName() + "_Default";
    }
}
