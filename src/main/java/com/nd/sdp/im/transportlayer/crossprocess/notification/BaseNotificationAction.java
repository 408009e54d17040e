/*
 * Base for queued notification actions that forward events to an ICoreLayerNotificationOperator. A
 * subclass stores its event data in its constructor and implements doAction to make one operator
 * callback. The required order is: construct, then give the action an operator through
 * setNotificationOperator, then run. The action reaches the queue through enqueue. run guards
 * against a missing operator and contains any exception from doAction, so one failing action does
 * not propagate out of the runner.
 */
package com.nd.sdp.im.transportlayer.crossprocess.notification;

import android.content.Context;

import com.nd.sdp.im.transportlayer.TransportLayerFactory;
import com.nd.sdp.im.transportlayer.Utils.IMLogger;
import com.nd.sdp.im.transportlayer.Utils.TransportExceptionReporter;
import com.nd.sdp.im.transportlayer.aidl.outstream.ICoreLayerNotificationOperator;
import com.nd.sdp.im.transportlayer.innnerManager.DefaultNotificationOperator;
import com.nd.sdp.im.transportlayer.innnerManager.ILoginInfoProvider;
import com.nd.sdp.im.transportlayer.innnerManager.TransportLayerInnerFactory;

/**
 * 通知Action基类
 *
 */
abstract public class BaseNotificationAction implements Runnable {

    protected Context mContext;
    protected ICoreLayerNotificationOperator mNotificationOperator;
    protected ILoginInfoProvider mLoginInfoProvider;

    /**
     * The constructor reads the app context and login info provider from the two factory
     * singletons, so those factories must be set up before any action is created.
     */
    public BaseNotificationAction() {
        mContext = TransportLayerFactory.getInstance().getAppContext();
        mLoginInfoProvider = TransportLayerInnerFactory.getInstance().getLoginInfoProvider();

        // If either value is null, construction fails with IllegalArgumentException, so a
        // half-built action never reaches the queue.
        if(mContext == null || mLoginInfoProvider == null){
            throw new IllegalArgumentException(
                    "Context or LoginInfoProvider can not be null."
            );
        }
    }

    /**
     * Rejects null, so after this call run will go on to doAction. Until it is called, run only
     * logs a warning and does nothing.
     */
    public void setNotificationOperator(ICoreLayerNotificationOperator notificationOperator) {

        if (notificationOperator == null) {
            throw new IllegalArgumentException(
                    "notificationOperator == null"
            );
        }
        mNotificationOperator= notificationOperator;
    }

    /**
     * The factory's notification operator is cast to DefaultNotificationOperator. Any other
     * implementation would throw ClassCastException here. The action is then handed to that
     * operator's proxy queue rather than run on the caller's thread.
     */
    public void enqueue() {
        ((DefaultNotificationOperator)TransportLayerFactory.getInstance().getNotificationOperator())
                .getNotificationOperatorProxy().enqueue(this);
    }

    @Override
    public void run() {

        // Without an operator, the action is dropped with a warning instead of throwing a
        // NullPointerException inside doAction.
        if (mNotificationOperator == null) {
            IMLogger.w(
                    "BaseNotificationAction",
                    "notify " + this.getClass().getSimpleName() + " failed illegal notificationOperator == null"
            );
            return;
        }

        IMLogger.i(
                "BaseNotificationAction",
                "notify " + this.getClass().getSimpleName()
        );
        // Exceptions from doAction are printed, logged and reported under CODE_NOTIFY_ACTION_ERROR
        // with this class's full name, then swallowed. Errors that doAction catches itself never
        // get here.
        try {
            doAction();
        } catch (Exception e) {
            e.printStackTrace();
            IMLogger.e(
                    "BaseNotificationAction",
                    "notify run exception class:" +this.getClass().getSimpleName() +",error:" + e.getMessage()
            );
            TransportExceptionReporter.reportException(
                    "CODE_NOTIFY_ACTION_ERROR",
                    this.getClass().getName(),
                    e
            );
        }
    }

    /**
     * Subclasses make exactly one operator callback here. mNotificationOperator is non-null by the
     * time this runs.
     */
    protected abstract void doAction();
}
