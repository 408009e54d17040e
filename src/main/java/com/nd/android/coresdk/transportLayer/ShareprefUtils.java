/*
 * Persists the transport layer's normal-shutdown flag in the "transport_config" SharedPreferences
 * file, opened with mode 0. getInstance lazily builds one shared object from the first context it
 * gets; later contexts are ignored.
 */
package com.nd.android.coresdk.transportLayer;

import android.content.Context;
import android.content.SharedPreferences;

import com.nd.sdp.im.transportlayer.Utils.TransportLogUtils;

public final class ShareprefUtils {
    public static final String IS_NORMAL_SHUTDOWN = "IS_NORMAL_SHUTDOWN";
    public static final String USER_ID = "USER_ID";

    private static ShareprefUtils instance = null;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    /**
     * The public constructor still works and creates a separate object over the same file; a null
     * context throws IllegalArgumentException.
     */
    public ShareprefUtils(Context context) {
        if(null == context) {
            throw new IllegalArgumentException("Context can not be null");
        } else {
            this.preferences = context.getSharedPreferences("transport_config", 0);
            this.editor = this.preferences.edit();
        }
    }

    public synchronized static ShareprefUtils getInstance(Context context) {
        if(instance == null) {
            instance = new ShareprefUtils(context);
        }

        return instance;
    }

    public boolean isNormalShutdown() {
        // Returns false when the flag was never saved.
        boolean flag = this.preferences.getBoolean("IS_NORMAL_SHUTDOWN", false);
        return flag;
    }

    public void saveNormalShutdown(boolean isShutDown) {
        TransportLogUtils.I("saveNormalShutdown" + ":" + isShutDown);
        this.editor.putBoolean("IS_NORMAL_SHUTDOWN", isShutDown);
        // commit writes synchronously, so the caller blocks until the write finishes.
        this.editor.commit();
    }
}
