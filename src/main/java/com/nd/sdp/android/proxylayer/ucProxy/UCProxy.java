/*
 * Static facade over one IUCProxy, chosen at class load as the first entry of ServiceLoaderUtils'
 * sorted list. When none exists, each method logs an error through LogProxy and returns a neutral
 * value (null, 0 or an empty string) instead of throwing. Because the choice is fixed in the
 * static block, a missing implementation stays missing for the class's lifetime.
 */
package com.nd.sdp.android.proxylayer.ucProxy;

import android.content.Context;

import com.nd.sdp.android.proxylayer.ServiceLoaderUtils;
import com.nd.sdp.android.proxylayer.logProxy.LogProxy;

import java.util.List;

public class UCProxy {
    private static final String TAG = "UCProxy";
    /**
     * Null when no implementation was found; assigned only in the static block.
     */
    private static IUCProxy mUserProxy;

    static {
        List<IUCProxy> userProxyList = ServiceLoaderUtils.getFromServiceLoaderAndSort(IUCProxy.class);
        if (!userProxyList.isEmpty()) {
            mUserProxy = userProxyList.get(0);
        }
    }

    /**
     * {@link IUCProxy#getCurrentUser()}
     */
    public static IUser getCurrentUser() {
        if (mUserProxy == null) {
            LogProxy.e(TAG, "can't found any implementation for IUCProxy");
            return null;
        }
        return mUserProxy.getCurrentUser();
    }

    /**
     * Reads the id from the user's URI as a decimal long. For example, "12345" gives 12345, while
     * "abc" prints a stack trace and gives 0. A missing user or URI also gives 0.
     */
    public static long getCurrentUserId(){
        IUser user = getCurrentUser();
        if(user != null && user.getUri() != null){
            try {
                return Long.parseLong(user.getUri());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    /**
     * {@link IUCProxy#getServerTime()}
     */
    public static long getServerTime() {
        if (mUserProxy == null) {
            LogProxy.e(TAG, "can't found any implementation for IUCProxy");
            // 0 stands in for an unknown server time, so callers cannot tell it apart from a real
            // epoch value of 0.
            return 0;
        }
        return mUserProxy.getServerTime();
    }

    public static String genLoginInfoData(Context context) throws Throwable {
        if (mUserProxy == null) {
            LogProxy.e(TAG, "can't found any implementation for IUCProxy");
            // A missing implementation yields an empty string, not null; exceptions thrown by the
            // implementation propagate to the caller.
            return "";
        }
        return mUserProxy.genLoginInfoData(context);
    }

    public static String genLoginAuthData(Context context) throws Throwable {
        if (mUserProxy == null) {
            LogProxy.e(TAG, "can't found any implementation for IUCProxy");
            return "";
        }
        return mUserProxy.genLoginAuthData(context);
    }

    public static IUCProxy.OnAuthListener getOnAuthListener() {
        if (mUserProxy == null) {
            LogProxy.e(TAG, "can't found any implementation for IUCProxy");
            return null;
        }
        return mUserProxy.getOnAuthListener();
    }
}
