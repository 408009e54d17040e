/*
 * Android service that hands a process-wide notification binder to bound clients. On creation it
 * sets up logging and, below API 25 (N_MR1), promotes itself to the foreground. The static start,
 * bind, unBind and stop helpers wrap the Context calls and return quietly on a null context. From
 * API 18 up to 24, InnerService is started once right away and again two seconds later. Each time,
 * it posts a foreground notification with the same id and stops itself at once.
 */
package com.nd.sdp.im.imcore.connect;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.nd.sdp.android.im_adapter.service.ServiceCompat;
import com.nd.sdp.im.transportlayer.Utils.IMLogger;
import com.nd.sdp.im.transportlayer.Utils.IMLoggerStrategyImp;
import com.nd.sdp.im.transportlayer.Utils.TransportLogUtils;
import com.nd.sdp.im.transportlayer.aidl.outstream.ICoreLayerNotificationOperator;

/**
 * 用于保持底层SDK的进程存活，有如下几点要求:
 * 1. 无界面；
 * 2. 进程间通信
 */

public class NotifyService extends Service {

    private static final String TAG = "NotifyService";

    /**
     * Static, so one binder is shared by every instance in the process and survives the service
     * being recreated. It is created lazily in initialize.
     */
    private static ICoreLayerNotificationOperator.Stub notificationStub;

    /**
     * start it
     */
    public static void start(final Context context) {
        if (context == null) {
            return;
        }

        Intent startIntent = new Intent(context, NotifyService.class);
        try {
            // Any failure from ServiceCompat.startService, errors included, is logged rather than
            // passed to the caller.
            ServiceCompat.startService(context, startIntent);
        } catch (Throwable e) {
            e.printStackTrace();
            IMLogger.e(TAG, "start error " + e.getMessage());
        }
    }

    /**
     * bind it
     */
    public static void bind(final Context context, final ServiceConnection connection) {
        if (context == null) {
            return;
        }

        Intent startIntent = new Intent(context, NotifyService.class);
        // BIND_AUTO_CREATE creates the service if it is not running, so binding alone is enough to
        // bring it up.
        context.bindService(startIntent, connection, BIND_AUTO_CREATE);
    }

    /**
     * unbind it
     */
    public static void unBind(final Context context, final ServiceConnection connection) {
        if (context == null || connection == null) {
            return;
        }

        // The connection must be one registered through bind, because Android rejects unknown
        // connections with IllegalArgumentException.
        context.unbindService(connection);
    }

    /**
     * stop it
     */
    public static void stop(final Context context) {
        if (context == null) {
            return;
        }

        Intent stopIntent = new Intent(context, NotifyService.class);
        context.stopService(stopIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IMLogger.i(TAG, "onCreate");
        // Runs before foregrounding so the binder exists before onBind can return it and the
        // logger strategy is installed before later log calls.
        initialize();
        startForegroundIfNeeded();
    }

    /**
     * intialize
     */
    private void initialize() {
        if (notificationStub == null) {
            notificationStub = new NotifyServiceBinder();
        }

        // Only a default logger is replaced, so a strategy the host has already set is kept.
        if (IMLogger.isDefaultLogger()) {
            IMLogger.setStrategy(new IMLoggerStrategyImp(getApplicationContext()));
        }
    }

    private void startForegroundIfNeeded() {
        // From API 25 on, the method returns without calling startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            IMLogger.i(TAG, "Not Set Service Foreground in " + Build.VERSION.SDK_INT);
            return;
        }
        // Example: on API 21 this branch goes foreground and starts InnerService now and again
        // after 2000 ms. Below API 18 the service only goes foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            startForeground(888, new Notification());
            InnerService.actionStart(this);
            scheduleInnerServiceStart();
        } else {
            startForeground(888, new Notification());
        }
    }

    private void scheduleInnerServiceStart() {
        TransportLogUtils.UploadLogE(TAG, "startDelayedInnerService");
        // The Handler uses the looper of the thread running onCreate, so the delayed start runs
        // there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InnerService.actionStart(NotifyService.this);
            }
        }, 2000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        IMLogger.i(TAG, "onDestroy");
    }

    @Override
    public IBinder onBind(Intent intent) {
        IMLogger.i(TAG, "onBind");
        // Every bind gets the same shared stub, which initialize has set by the time onBind is
        // called.
        return notificationStub;
    }


    public static class InnerService extends Service {
        /**
         * JellyBean_mr2 及以上版本系统提升为前台服务时启动
         */
        public static void actionStart(Context context) {
            Intent intentBundle = new Intent(context, InnerService.class);
            try {
                // Uses plain startService rather than ServiceCompat. Failures are logged as
                // warnings and not rethrown.
                context.startService(intentBundle);
            } catch (Exception e) {
                e.printStackTrace();
                String msg = e.getMessage();
                IMLogger.w(InnerService.class, "actionStart fail msg=" + msg);
            }
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            //同传进来的notification id = 888
            startForeground(888, new Notification());
            // stopSelf follows straight after startForeground, so the inner service ends soon
            // after every start. The super call returns Service's default start mode.
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public IBinder onBind(Intent intent) {
            // Binding is unsupported: any bind attempt throws.
            throw new UnsupportedOperationException("Not yet implemented");
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }
    }

}
