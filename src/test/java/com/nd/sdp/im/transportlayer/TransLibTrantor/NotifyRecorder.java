/*
 * Stands in for the app's notification service with a Binder whose attached interface is a dynamic
 * proxy of ICoreLayerNotificationOperator. The proxy answers asBinder and the Object methods
 * itself, and appends every other call, as the method name followed by its arguments, to a shared
 * list. await and has read that list under the same lock, and await removes the entry it returns.
 */
package com.nd.sdp.im.transportlayer.TransLibTrantor;

import android.os.Binder;

import com.nd.sdp.im.transportlayer.aidl.outstream.ICoreLayerNotificationOperator;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.fail;

/**
 * The app's end of ICoreLayerNotificationOperator, bound in place of the app's NotifyService: it
 * records every call the transport layer makes on it.
 */
final class NotifyRecorder {

    final Binder binder = new Binder();
    private final List<Object[]> calls = new ArrayList<>();

    NotifyRecorder() {
        ICoreLayerNotificationOperator operator = (ICoreLayerNotificationOperator) Proxy.newProxyInstance(
                ICoreLayerNotificationOperator.class.getClassLoader(), new Class<?>[]{ICoreLayerNotificationOperator.class},
                (proxy, method, args) -> {
                    // Object methods are answered here so they never land in the call list or
                    // return null where a primitive result is required.
                    switch (method.getName()) {
                        case "asBinder":
                            return binder;
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        case "toString":
                            return "NotifyRecorder";
                        default:
                            Object[] call = new Object[1 + (args == null ? 0 : args.length)];
                            call[0] = method.getName();
                            if (args != null) {
                                System.arraycopy(args, 0, call, 1, args.length);
                            }
                            synchronized (calls) {
                                calls.add(call);
                                calls.notifyAll();
                            }
                            return null;
                    }
                });
        // The descriptor string ties the Binder to this interface so a stub on the same side finds
        // the local object through queryLocalInterface.
        binder.attachInterface(operator, "com.nd.sdp.im.transportlayer.aidl.outstream.ICoreLayerNotificationOperator");
    }

    /** Takes the first recorded call of the method, waiting up to 10 s for it. */
    Object[] await(String method) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        synchronized (calls) {
            while (true) {
                // Scans from the oldest entry, so repeated calls of one method are taken in the
                // order they were recorded.
                for (int i = 0; i < calls.size(); i++) {
                    if (calls.get(i)[0].equals(method)) {
                        return calls.remove(i);
                    }
                }
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    fail("no " + method + " reached the app");
                }
                // wait releases the lock so the proxy can add calls; on notify or timeout the loop
                // rescans and rechecks the deadline.
                calls.wait(left);
            }
        }
    }

    boolean has(String method) {
        synchronized (calls) {
            for (Object[] call : calls) {
                if (call[0].equals(method)) {
                    return true;
                }
            }
            return false;
        }
    }
}
