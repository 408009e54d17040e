/*
 * Lets a service be started from the background on Android O and later. start packs the target
 * intent's extras, action, component and data into one bundle and starts this service as a
 * foreground service. onCreate enters the foreground with an empty notification on a
 * lowest-importance channel. onStartCommand rebuilds the target intent from the bundle, starts it
 * with startService, then stops itself. getExtrasFromIntent and getIntentFromExtras encode and
 * decode the intent through the three keys.
 */
package com.nd.sdp.android.im_adapter.service;

import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.nd.sdp.android.im_adapter.util.NotificationUtils;
import com.nd.smartcan.commons.util.logger.Logger;

/**
 * ForegroundService
 * 适配通知时用于前台运行的服务
 */
public class ForegroundService extends Service {

    /**
     * These keys share the bundle with the target's own extras. A target extra with the same name
     * is overwritten, and the rebuilt intent still carries these three entries as extras.
     */
    private static final String KEY_ACTION = "serviceAction";
    private static final String KEY_COMPONENT = "serviceComponent";
    private static final String KEY_DATA = "serviceData";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        try {
            // The channel id is derived from the package name. createDefaultChannel creates it
            // with IMPORTANCE_NONE if it is missing.
            String channelId = NotificationUtils.getForegroundChannel(this);
            NotificationUtils.createDefaultChannel(channelId, this);
            Notification notification = new Notification.Builder(this, channelId).build();
            // The notification id comes from the channel id's hash, so every start uses the same
            // id.
            startForeground(Math.abs(channelId.hashCode()), notification);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w(ForegroundService.class, "onCreate fail msg=" + e.getMessage());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // With a null intent or no extras nothing is forwarded, but the service still stops itself
        // below.
        if (intent != null && intent.getExtras() != null) {

            try {
                Intent startIntent = getIntentFromExtras(intent.getExtras());
                startService(startIntent);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.w(ForegroundService.class, "onStartCommand fail msg=" + e.getMessage());
            }
        }

        // The service has finished its work once the forwarded start is issued. START_NOT_STICKY
        // keeps the system from recreating it after it is killed.
        stopSelf();

        return START_NOT_STICKY;
    }

    /**
     * 适配安卓O,使用前台运行的方式启动服务
     *
     * @param context 上下文
     * @param intent  与startService的Intent一样
     */
    static void start(Context context, Intent intent) {

        // Below Android O this method does nothing, so callers must start the target service
        // themselves on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent foregroundIntent = new Intent(context, ForegroundService.class);
            foregroundIntent.putExtras(getExtrasFromIntent(intent));
            context.startForegroundService(foregroundIntent);
        }
    }

    private static Intent getIntentFromExtras(Bundle extras) {
        Intent intent = new Intent();
        // All extras are copied, including the three bookkeeping keys. An empty action leaves the
        // intent without an action.
        intent.putExtras(extras);

        String action = extras.getString(KEY_ACTION);
        if (!TextUtils.isEmpty(action)) {
            intent.setAction(action);
        }

        ComponentName componentName = extras.getParcelable(KEY_COMPONENT);
        if (componentName != null) {
            intent.setComponent(componentName);
        }

        Uri uri = extras.getParcelable(KEY_DATA);
        if (uri != null) {
            intent.setData(uri);
        }
        return intent;
    }

    private static Bundle getExtrasFromIntent(Intent intent) {
        Bundle bundle = new Bundle();
        Bundle extras = intent.getExtras();
        String action = intent.getAction();
        ComponentName componentName = intent.getComponent();
        Uri data = intent.getData();

        // The target extras go in first and the keys afterwards, so the keys win on a name clash.
        // An empty action is not stored.
        if (extras != null) {
            bundle.putAll(extras);
        }
        if (!TextUtils.isEmpty(action)) {
            bundle.putString(KEY_ACTION, action);
        }
        if (componentName != null) {
            bundle.putParcelable(KEY_COMPONENT, componentName);
        }
        if (data != null) {
            bundle.putParcelable(KEY_DATA, data);
        }
        return bundle;
    }
}
