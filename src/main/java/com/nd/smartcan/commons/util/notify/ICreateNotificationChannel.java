package com.nd.smartcan.commons.util.notify;

import android.content.Context;

/**
 * 创建通道通知
 */

public interface ICreateNotificationChannel {
    /**
     * 重新创建通道
     * @param context Activity
     */
    public void recreateNotificationChannel(Context context);

    /**
     * 得到Id
     * @return
     */
    String getChannelId();
}
