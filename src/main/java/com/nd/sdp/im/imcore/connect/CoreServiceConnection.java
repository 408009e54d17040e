/*
 * Bridges callers to the core service's remote operator over an Android binder connection. Actions
 * passed to enqueue run on a shared executor while connected and are queued otherwise. When the
 * service connects, a task on the named "core" executor drains that queue until it is interrupted.
 * execute runs an action on the caller's thread only while connected and silently drops it
 * otherwise. On disconnect the drain task is cancelled, the operator cleared and the service
 * rebound through CoreService.bind.
 */
package com.nd.sdp.im.imcore.connect;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.nd.sdp.im.imcore.operator.BaseCoreAction;
import com.nd.sdp.im.transportlayer.Utils.IMLogger;
import com.nd.sdp.im.transportlayer.aidl.instream.ICoreLayerOperator;
import com.nd.sdp.im.transportlayer.core.CoreService;
import com.nd.sdp.transport.thread.TransportExecutors;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 处理CoreLayer Oper
 * <p/>
 * 取出来再操作之前的操作在Service 连接前保存,在Service连接成功后执行
 * <p/>
 * 以及一些要求要在Service执行的也要保存, 而后等待Service存在后继续执行
 *
 */
public class CoreServiceConnection implements ServiceConnection, IMCoreOperatorProxy {

    private Context appContext;
    //service连接状态
    private boolean connected = false;

    private ICoreLayerOperator coreLayerOperator;

    /**
     * Only actions enqueued while disconnected land here. The drain task blocks on take, so it
     * also picks up anything added later until its thread is interrupted.
     */
    private BlockingQueue<BaseCoreAction> delayedActions = new LinkedBlockingQueue<>();
    private ExecutorService actionExecutor = TransportExecutors.getInstance().getExecutor();

    private ExecutorService delayedTaskExecutor = TransportExecutors.getInstance().createNamedExecutor("core");

    /**
     * Kept so onServiceDisconnected can interrupt the drain task through cancel(true).
     */
    private Future<?> delayedTask;

    public CoreServiceConnection(Context context) {
        if (context == null) throw new IllegalArgumentException("context == null");
        this.appContext = context;
    }

    @Override
    public synchronized void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        IMLogger.i("CoreServiceConnection", "onCoreServiceConnected");
        coreLayerOperator = ICoreLayerOperator.Stub.asInterface(iBinder);
        // Connected is set under the lock before the drain task is submitted, so any enqueue after
        // this runs directly and the queue holds only earlier actions.
        connected = true;

        //执行连接前已缓存的操作
        delayedTask = delayedTaskExecutor.submit(new doActionsDelayedTask(delayedActions, coreLayerOperator));
    }

    @Override
    public synchronized void onServiceDisconnected(ComponentName componentName) {

        IMLogger.i("CoreServiceConnection", "onCoreServiceDisconnected");
        connected = false;
        coreLayerOperator = null;
        if (delayedTask != null) {
            // cancel(true) interrupts the drain thread, which then leaves its loop through the
            // isInterrupted check or an InterruptedException from take.
            delayedTask.cancel(true);
            delayedTask = null;
        }
        //重绑
        CoreService.bind(appContext,this);
    }

    /**
     * 关键操作延后到Core service连接成功后再执行
     */
    @Override
    public synchronized void enqueue(BaseCoreAction action) {
        // With a connection, the action gets the current operator and goes to the shared executor.
        // Without one, it waits in the queue for the next onServiceConnected.
        if (connected) {
            action.setCoreLayerOperator(coreLayerOperator);
            actionExecutor.execute(action);
        } else {
            delayedActions.add(action);
        }
    }

    /**
     * 不关键操作仅在Service已连接情况下执行
     */
    @Override
    public void execute(BaseCoreAction action) {
        // Only the check and the operator assignment hold the monitor. action.run() runs outside
        // it, so a slow remote call on the caller's thread does not block connect, disconnect or
        // enqueue.
        synchronized (this) {
            if (!connected) return;
            action.setCoreLayerOperator(coreLayerOperator);
        }
        action.run();
    }

    @Override
    public void clearDelayedActions() {
        // Removes only actions the drain task has not yet taken. One already taken still runs.
        delayedActions.clear();
    }

    @Override
    public ICoreLayerOperator getCoreLayerOperator() {
        // Read without the lock, so it returns null after a disconnect.
        return coreLayerOperator;
    }

    /**
     * 延时执行,IM Core连接上后执行
     */
    private static class doActionsDelayedTask implements Runnable {

        private BlockingQueue<BaseCoreAction> delayedActions;
        private ICoreLayerOperator coreLayerOperator;

        doActionsDelayedTask(BlockingQueue<BaseCoreAction> actionsDelayed, ICoreLayerOperator coreLayerOperator) {
            if (actionsDelayed == null) throw new IllegalArgumentException("actionsDelayed == null");
            if (coreLayerOperator == null) throw new IllegalArgumentException("coreLayerOperator == null");
            this.delayedActions = actionsDelayed;
            this.coreLayerOperator = coreLayerOperator;
        }

        @Override
        public void run() {
            try {
                // Each action gets the operator captured at connect time. take blocks while the
                // queue is empty, so the task stays alive waiting for more.
                while (!Thread.currentThread().isInterrupted()) {
                    BaseCoreAction action = delayedActions.take();
                    action.setCoreLayerOperator(coreLayerOperator);
                    action.run();
                }
            } catch (InterruptedException e) {
                // Interruption after cancel is the normal way out of the loop; the exception is
                // only printed.
                e.printStackTrace();
            }
        }
    }
}
