/*
 * Runs the transport layer's core as an Android service. Static helpers let callers start, stop,
 * bind and unbind it, and onCreate sets up the shared binder, logger strategy, crash handler,
 * connectivity receiver, foreground state, job scheduling and notification channel. The binder
 * sits in a static field, so every client gets the same instance, even after the service is
 * created again. A stored shutdown flag steers the lifecycle: when it is unset, onCreate schedules
 * a periodic job and onDestroy starts the service again; when it is set, onDestroy cancels all
 * jobs.
 */
package com.nd.sdp.im.transportlayer.core;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.nd.sdp.android.im_adapter.service.ServiceCompat;
import com.nd.sdp.im.transportlayer.ITransportLayerManager;
import com.nd.sdp.im.transportlayer.TransportLayerFactory;
import com.nd.sdp.im.transportlayer.Utils.CoreSharePrefUtils;
import com.nd.sdp.im.transportlayer.Utils.IMLogger;
import com.nd.sdp.im.transportlayer.Utils.IMLoggerStrategyImp;
import com.nd.sdp.im.transportlayer.Utils.TransportLogUtils;
import com.nd.sdp.im.transportlayer.Utils.TransportNetWorkUtils;
import com.nd.sdp.im.transportlayer.aidl.instream.ICoreLayerOperator;
import com.nd.sdp.im.transportlayer.detectBekilled.DetectBekilledManager;
import com.nd.sdp.im.transportlayer.enumConst.IMConnectionLayerStatus;
import com.nd.sdp.im.transportlayer.enumConst.IMNetwokType;
import com.nd.sdp.im.transportlayer.innnerManager.DefaultNotificationOperator;
import com.nd.sdp.im.transportlayer.innnerManager.ILoginInfoProvider;
import com.nd.sdp.im.transportlayer.innnerManager.TransportLayerInnerFactory;
import com.nd.smartcan.commons.util.logger.Logger;

public class CoreService extends Service {

    private static final String SERVICE_TAG = "TPL-CoreService";

    private static ICoreLayerOperator.Stub coreLayerBinder;

    private CoreSharePrefUtils sharePrefUtils;
    private ITransportLayerManager transportManager;
    private ILoginInfoProvider loginInfoProvider;
    private BroadcastReceiver connectivityReceiver = new CoreServiceBroadcastReceiver();

    /**
     * A null context or connection makes this a no-op. BIND_AUTO_CREATE creates the service if it
     * is not running, and any exception from bindService is logged rather than rethrown.
     */
    public static void bind(Context context, ServiceConnection conn) {
        if (context == null || conn == null) {
            return;
        }

        try {
            context.bindService(new Intent(context, CoreService.class), conn, Context.BIND_AUTO_CREATE);

        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(SERVICE_TAG, e.getMessage());
        }
    }

    /**
     * There is no try/catch here, unlike bind, so any exception from unbindService reaches the
     * caller.
     */
    public static void unBind(Context context, ServiceConnection conn) {
        if (context == null || conn == null) {
            return;
        }
        context.unbindService(conn);
    }

    public static void stop(Context context) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, CoreService.class);
        context.stopService(intent);
    }

    /**
     * Goes through ServiceCompat rather than plain startService. Any Throwable is caught and
     * logged, so callers such as onDestroy and the job service are never interrupted by a failed
     * start.
     */
    public static void start(Context context) {
        if (context == null) {
            return;
        }

        try {
            Intent intent = new Intent(context, CoreService.class);
            ServiceCompat.startService(context, intent);
        } catch (Throwable e) {
            e.printStackTrace();
            IMLogger.e(SERVICE_TAG, "start error = " + e.getMessage());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Replaces the logger strategy only while the default logger is still active, so a
        // strategy already set elsewhere is kept.
        if (IMLogger.isDefaultLogger()) {
            IMLogger.setStrategy(new IMLoggerStrategyImp(this.getApplicationContext()));
        } else {
            IMLogger.i(SERVICE_TAG, "IMLogger is no DefaultLogger()");
        }

        IMLogger.i(SERVICE_TAG, "onCreate");
        // initComponents must come first: scheduleJobIfNeeded reads sharePrefUtils, and the
        // receiver registered next uses transportManager and loginInfoProvider, all of which are
        // assigned there.
        initComponents();
        registerConnectivityReceiver();
        setupForeground();
        scheduleJobIfNeeded();
        setupNotificationChannel2();

        DetectBekilledManager.getInstance(this).startCheckAlive();

    }

    private void initComponents() {

        // The binder is built once per process and wraps the application context, so it does not
        // keep this Service instance alive across recreations.
        if (coreLayerBinder == null) {
            coreLayerBinder = new CoreLayerOperatorBinder(getApplicationContext());
        }

        sharePrefUtils = CoreSharePrefUtils.getInstance(this);
        loginInfoProvider = TransportLayerInnerFactory.getInstance().getLoginInfoProvider();
        transportManager = TransportLayerFactory.getInstance().getTransportManager();

        // CrashHandler.init guards against installing itself twice, so running it on every
        // onCreate is harmless.
        CrashHandler.getInstance().init();

    }

    private void registerConnectivityReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Passing a null handler means onReceive runs on the main thread. The receiver is
        // unregistered again in onDestroy.
        registerReceiver(this.connectivityReceiver, filter, null, null);
    }

    private void setupForeground() {

        // On API 25 and above no foreground state is requested. On API 18 to 24 the service goes
        // foreground with an empty Notification and starts InnerService now and again 2 s later.
        // Below 18 it only goes foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {

            IMLogger.i(SERVICE_TAG, "Not Set Service Foreground in " +   Build.VERSION.SDK_INT);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){

            Notification notification = new Notification();
            // Id 666 is the same id that InnerService passes to its own startForeground.
            startForeground(666, notification);
            InnerService.actionStart(this);
            scheduleDelayedInnerService();

        } else {
            Notification notification = new Notification();
            startForeground(666, notification);
        }

    }

    private void scheduleDelayedInnerService() {
        IMLogger.i(SERVICE_TAG, "startDelayedInnerService");
        // new Handler() takes the calling thread's looper. onCreate runs on the main thread, so
        // the runnable runs there 2000 ms later and holds CoreService.this until then.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CoreService.InnerService.actionStart(CoreService.this);
            }
        }, 2000);
    }

    private void scheduleJobIfNeeded() {
        boolean normalShutdown = sharePrefUtils.isNormalShutdown();

        IMLogger.i(SERVICE_TAG, "onCreate normalShutdown:" + normalShutdown);

        // When the flag says the last shutdown was not normal, job 1002 is scheduled so that
        // JobSchedulerService can start this service again.
        if (!normalShutdown) {
            IMLogger.i(SERVICE_TAG, "onCreate start JobScheduler");
            JobSchedulerOperator.scheduleJob(this, 1002);
        } else {
            IMLogger.i(SERVICE_TAG, "onCreate start not start Schedule ");
        }
    }

    private void setupNotificationChannel2() {

        // The cast requires the factory's notification operator to be a
        // DefaultNotificationOperator. Any other implementation throws ClassCastException during
        // onCreate.
        DefaultNotificationOperator operator = (DefaultNotificationOperator) TransportLayerFactory.getInstance().getNotificationOperator();
        operator.setupNotificationChannel();

    }


    @Override
    public IBinder onBind(Intent intent) {
        IMLogger.i(SERVICE_TAG, "onBind");
        return coreLayerBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        IMLogger.i(SERVICE_TAG, "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterConnectivityReceiver();
        boolean normalShutdown = sharePrefUtils.isNormalShutdown();

        IMLogger.i(SERVICE_TAG, "onDestroy:" + normalShutdown);

        // A normal shutdown cancels every job of the app, including job 1002. Any other shutdown
        // calls start(this) to bring the service back.
        if (normalShutdown) {
            JobSchedulerOperator.cancelAllJob(this);
        } else {
            start(this);
        }
    }

    private void unregisterConnectivityReceiver() {
        if (this.connectivityReceiver != null) {
            this.unregisterReceiver(this.connectivityReceiver);
        }
    }

    /**
     * 创建一个精灵服务，用于提升App进程的优先级
     */
    public static class InnerService extends Service {

        /**
         * Uses plain startService, not ServiceCompat; a failure is logged as a warning only.
         */
        public static void actionStart(Context context) {

            Intent service = new Intent(context, InnerService.class);
            try {
                context.startService(service);

            } catch (Exception e) {
                e.printStackTrace();
                String msg = e.getMessage();
                IMLogger.w(InnerService.class, "actionStart fail msg=" + msg);
            }
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            Notification notification = new Notification();
            // Goes foreground with the same id 666 as CoreService, then stops itself at once.
            startForeground(666, notification);
            stopSelf();

            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public IBinder onBind(Intent intent) {
            // InnerService is only ever started through actionStart, and binding to it throws.
            throw new UnsupportedOperationException("Not yet implemented");
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }
    }

    private class CoreServiceBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }


            String action = intent.getAction();

            IMLogger.d(SERVICE_TAG, "CoreServiceBroadcastReceiver receive action " + action);

            // CONNECTIVITY_ACTION is matched exactly and ACTION_USER_PRESENT case-insensitively;
            // both then go through the same checks.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)
                    || Intent.ACTION_USER_PRESENT.equalsIgnoreCase(action)) {

                IMNetwokType type = TransportNetWorkUtils.getCurrentNetworkType(context);

                // A null type means no usable network. On a connectivity change with no network
                // while IM is connected, IM is stopped and handling ends. With no network and no
                // connection, handling falls through to the status check.
                if (type == null && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    if (transportManager.isConnected()) {
                        transportManager.stopIM();
                        return;
                    }
                }

                // Any status other than Disconnected ends handling, so a restart is requested only
                // from the disconnected state.
                if (transportManager.getConnectionStatus() != IMConnectionLayerStatus.Disconnected) {
                    return;
                }

                if (type == null) {
                    TransportLogUtils.UploadLogW(SERVICE_TAG, "network not available");
                    return;
                }

                String userId = loginInfoProvider.getUserID();

                // Without a logged-in user there is nothing to reconnect. Example: the device is
                // unlocked with a network up, the status is Disconnected and a user id is stored,
                // so the restart below is requested.
                if (TextUtils.isEmpty(userId)) {
                    return;
                }

                // The restart goes through the notification operator, not through transportManager
                // directly.
                TransportLayerFactory.getInstance().getNotificationOperator().onNeedRestartIM();
            }
        }
    }
}
