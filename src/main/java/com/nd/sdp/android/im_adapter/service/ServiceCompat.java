package com.nd.sdp.android.im_adapter.service;

import android.content.Context;
import android.content.Intent;

import com.nd.sdp.android.im_adapter.util.CommonUtils;

/**
 * 适配安卓O的服务启动
 */
public class ServiceCompat {

    /**
     * Same as Context.startService. On Android O, where a background app may not start a service,
     * the start goes through ForegroundService instead.
     */
    public static void startService(Context context, Intent intent) {
        if (!CommonUtils.needAdapt(context)) {
            context.startService(intent);
            return;
        }
        try {
            context.startService(intent);
        } catch (IllegalStateException e) {
            ForegroundService.start(context, intent);
        }
    }
}
