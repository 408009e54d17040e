/*
 * Keeps a binding to the notification-side service and routes BaseNotificationAction objects to
 * it. While connected, enqueue attaches the bound ICoreLayerNotificationOperator and runs the
 * action on the shared executor. While disconnected, actions wait in pendingActions. On connect, a
 * task on a named executor drains that queue in order using the new operator. On an unexpected
 * disconnect the object rebinds itself unless the stored flag marks a normal shutdown.
 */
package com.nd.sdp.im.transportlayer.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.nd.sdp.im.transportlayer.Utils.CoreSharePrefUtils;
import com.nd.sdp.im.transportlayer.Utils.IMLogger;
import com.nd.sdp.im.transportlayer.aidl.outstream.ICoreLayerNotificationOperator;
import com.nd.sdp.im.transportlayer.crossprocess.notification.BaseNotificationAction;
import com.nd.sdp.transport.thread.TransportExecutors;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 负责维护和CoreLayer的连接关系
 */
public class NotifyServiceConnection implements ServiceConnection, ICoreLayerNotificationOperatorProxy {

    private Context appContext;

    private ICoreLayerNotificationOperator notificationOperator;
    private boolean connected = false;
    private BlockingQueue<BaseNotificationAction> pendingActions = new LinkedBlockingQueue<>();

    /**
     * Live actions use the shared executor and the drained backlog uses the named one, so backlog
     * items and actions enqueued after the connect can run at the same time.
     */
    private ExecutorService notifyExecutor = TransportExecutors.getInstance().getExecutor();
    private ExecutorService namedExecutor = TransportExecutors.getInstance().createNamedExecutor("notify_conn");

    public NotifyServiceConnection(Context appContext) {
        if (appContext == null) {
            throw new IllegalArgumentException("context == null");
        }

        this.appContext = appContext;
    }


    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        IMLogger.i("NotifyServiceConnection", "onNotifyServiceConnected");
        notificationOperator = ICoreLayerNotificationOperator.Stub.asInterface(iBinder);
        // The operator is assigned before connected is set, and on disconnect connected is cleared
        // before the operator is.
        connected = true;
        // Each connect submits a new drain task that carries the operator from that connect.
        namedExecutor.execute(new doActionsDelayedTask(pendingActions, notificationOperator));
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        IMLogger.i("NotifyServiceConnection", "onNotifyServiceDisconnected");
        connected = false;
        notificationOperator = null;

        CoreSharePrefUtils sharePrefUtils = CoreSharePrefUtils.getInstance(appContext);
        // While the flag marks a normal shutdown, the connection stays unbound.
        if (sharePrefUtils.isNormalShutdown()) {
            return;
        }

        Intent service = AppUtils.genNotifyServiceIntent(appContext);
        // Rebinds with this object as the connection, so the same queue and executors stay in use.
        appContext.bindService(service, this, Context.BIND_AUTO_CREATE);
    }


    @Override
    public void enqueue(BaseNotificationAction action) {
        // A null action throws NullPointerException on both paths, from setNotificationOperator or
        // from the queue's add.
        if (connected) {

            action.setNotificationOperator(this.notificationOperator);
            notifyExecutor.execute(action);

        } else {

            // The LinkedBlockingQueue is unbounded, so add never blocks. Actions build up until
            // the next connect or clearDelayedActions.
            pendingActions.add(action);
        }
    }

    @Override
    public void clearDelayedActions() {
        // Drops only the actions not yet taken by a drain task; an action already running is
        // unaffected.
        pendingActions.clear();
    }

    private static class doActionsDelayedTask implements Runnable {

        private BlockingQueue<BaseNotificationAction> actionsDelayed;
        private ICoreLayerNotificationOperator notificationOperator;

        doActionsDelayedTask(BlockingQueue<BaseNotificationAction> actionsDelayed, ICoreLayerNotificationOperator notificationOperator) {
            if (actionsDelayed == null) {
                throw new IllegalArgumentException("actionsDelayed == null");
            }
            if (notificationOperator == null) {
                throw new IllegalArgumentException("notificationOperator == null");
            }

            this.actionsDelayed = actionsDelayed;
            this.notificationOperator = notificationOperator;
        }

        @Override
        public void run() {
            try {
                // Ends on interrupt or once the queue is empty, so the task gives back its thread.
                while (!Thread.currentThread().isInterrupted()) {

                    // A zero timeout makes poll return at once, giving null when the queue is
                    // empty. Example: with three queued actions, they run in order and the fourth
                    // poll returns null.
                    BaseNotificationAction action = actionsDelayed.poll(0, TimeUnit.MILLISECONDS);
                    if (action == null) {
                        break;
                    }
                    action.setNotificationOperator(this.notificationOperator);
                    // The action runs synchronously on the drain thread, so a slow action delays
                    // the ones behind it.
                    action.run();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
