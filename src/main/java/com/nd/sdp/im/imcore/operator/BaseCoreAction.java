/*
 * Base for one-shot commands to the core layer: each subclass supplies doAction, and run() guards
 * and wraps it. A caller builds the action, sets the core layer operator, then queues or runs it
 * through the core operator proxy fetched from the service singleton. If setCoreLayerOperator was
 * never called, run() only logs a warning and returns.
 */
package com.nd.sdp.im.imcore.operator;

import android.content.Context;

import com.nd.sdp.im.imcore.services.CoreConnectServiceImpl;
import com.nd.sdp.im.transportlayer.Utils.IMLogger;
import com.nd.sdp.im.transportlayer.Utils.TransportExceptionReporter;
import com.nd.sdp.im.transportlayer.aidl.instream.ICoreLayerOperator;

public abstract class BaseCoreAction implements Runnable {
    /**
     * Stays null until setCoreLayerOperator is called; run() checks it so subclasses can use it
     * without their own null test.
     */
    protected ICoreLayerOperator mCoreLayerOperator = null;
    protected Context mContext;

    public BaseCoreAction(Context context) {
        if (context == null) throw new IllegalArgumentException("context == null");
        mContext = context;
    }

    public void setCoreLayerOperator(ICoreLayerOperator coreLayerOperator) {
        if (coreLayerOperator == null) throw new IllegalArgumentException("coreLayerOperator == null");
        mCoreLayerOperator = coreLayerOperator;
    }

    @Override
    public void run() {
        if (mCoreLayerOperator == null) {
            IMLogger.w("BaseCoreAction", "action " + getClass().getSimpleName() + " exit illegal mCoreLayerOperator == null");
            return;
        }
        IMLogger.i("BaseCoreAction", "do action " + getClass().getSimpleName());
        try {
            // Any exception from a subclass, including runtime ones such as a failed cast, is
            // caught here and reported under CODE_ACTION_ERROR, so it never escapes to the thread
            // running this action.
            doAction();
        } catch (Exception e) {
            e.printStackTrace();
            TransportExceptionReporter.reportException("CODE_ACTION_ERROR", this.getClass().getName(), e);
        }
    }

    protected abstract void doAction();

    /**
     * Both enqueue and execute look up the proxy from the service singleton on each call; which
     * thread runs the action is decided by the proxy.
     */
    public void enqueue() {
        CoreConnectServiceImpl.getInstance().getCoreOperatorProxy().enqueue(this);
    }

    public void execute() {
        CoreConnectServiceImpl.getInstance().getCoreOperatorProxy().execute(this);
    }
}
