/*
 * Handles errors reported by the IM core: each non-null throwable is printed, uploaded through
 * ErrorUtils with code 100, and its message, when present, is logged as a warning.
 */
package com.nd.android.coresdk.transportLayer.listenerImpl;

import com.nd.android.coresdk.common.tools.ErrorUtils;
import com.nd.sdp.im.imcore.callback.OnCoreErrorListener;
import com.nd.smartcan.commons.util.logger.Logger;

public class OnCoreErrorListenerImpl implements OnCoreErrorListener {

    @Override
    public void reportError(Throwable e) {

        // A null throwable is dropped before any reporting.
        if (e == null) {
            return;
        }

        e.printStackTrace();
        ErrorUtils.uploadError("OnCoreErrorListenerImpl", 100, "OnCoreError", e);
        String msg = e.getMessage();

        if (msg != null) {
            Logger.w("OnCoreErrorListenerImpl", msg);
        }
    }
}
