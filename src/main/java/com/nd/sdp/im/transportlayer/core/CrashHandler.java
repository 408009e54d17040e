/*
 * Process-wide uncaught-exception hook. init installs a single lazily created instance as the
 * default handler and remembers the handler it replaced. Each uncaught throwable is reported to
 * the factory's notification operator as a TCrashException and then handed to that earlier
 * handler.
 */
package com.nd.sdp.im.transportlayer.core;

import com.nd.sdp.im.transportlayer.TransportLayerFactory;
import com.nd.sdp.im.transportlayer.Utils.IMLogger;
import com.nd.sdp.im.transportlayer.businessException.TCrashException;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static final boolean DEBUG = true;

    private CrashHandler() {
    }
    /**
     * Lazily creates the one instance on first call; later calls return the same object.
     */
    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // keep the previously chained handler when already installed, so it never points at itself
        if (!(current instanceof CrashHandler)) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable ex) {
        handleException(ex);
        // When no handler existed before init, nothing runs after the report.
        if (this.defaultHandler != null) {
            this.defaultHandler.uncaughtException(t, ex);
        }
    }

    /**
     * The message always comes from the outer throwable, but the stack trace comes from its cause
     * when it has one. Example: a RuntimeException wrapping an IOException gives the
     * RuntimeException's message with the IOException's frames. The boolean result is ignored by
     * the caller.
     */
    private boolean handleException(Throwable e) {
        if (e == null) {
            return false;
        }

        IMLogger.e("CrashHandler", "handleException error=" + e.getMessage());

        TCrashException ce;
        if (e.getCause() == null) {
            ce = new TCrashException(e.getMessage(), e.getStackTrace());
        } else {
            ce = new TCrashException(e.getMessage(), e.getCause().getStackTrace());
        }

        TransportLayerFactory.getInstance().getNotificationOperator().onExceptionHappened(ce);
        return false;
    }

}
