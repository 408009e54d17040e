package com.nd.android.coresdk.common.tools;

import com.nd.sdp.im.common.executor.ImComExecutor;

/**
 * Runs work on the SDK's IO threads.
 */
public final class RxUtils {

    private RxUtils() {
    }

    /**
     * Work done on an IO thread. An exception it throws is printed.
     */
    public interface RxIOAction {
        void call();
    }

    public static void runOnIo(final RxIOAction action) {
        if (action == null) {
            return;
        }
        ImComExecutor.getInstance().getIoThreadExector().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    action.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
