/*
 * Static holder for process-wide session state: the current user id, the app context, a database
 * error flag, an event toast flag and the point id. The uid is loaded lazily from the logged-in
 * user's uri. Both the uri string and the default database name are built from it.
 */
package com.nd.android.coresdk.common;

import android.content.Context;

import com.nd.sdp.android.proxylayer.environment.EnvironmentProxy;
import com.nd.sdp.android.proxylayer.ucProxy.UCProxy;
import com.nd.sdp.im.common.utils.string.StringUtils;
import com.nd.smartcan.commons.util.logger.Logger;

public final class IMSDKGlobalVariable {

    private IMSDKGlobalVariable(){
        
    }
    /**
     * Zero means the uid is not known yet, and getCurrentUid treats it as a cue to load the uid
     * again.
     */
    private static long currentUid = 0;
    // app context
    private static Context context;
    // 数据库是否出错
    private static boolean dbError;
    //event分发结果是否toast
    private static boolean eventDispatchToast ;
    // 当前登录会话的pointId
    private static long pointId;


    public static long getCurrentUid() {
        // Parses the user's uri into a long. If that throws, the stack trace is printed and 0
        // stays in place, so the next call tries again.
        if (currentUid == 0) {
            try {
                currentUid = StringUtils.getLong(UCProxy.getCurrentUser().getUri());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return currentUid;
    }

    public static String getCurrentUri() {
        // Gives the uid in decimal, e.g. uid 12345 gives "12345", or "0" while the uid is unknown.
        return "" + getCurrentUid();
    }

    public static Context getContext() {
        // Falls back to the environment's context when no context was set.
        return (context == null) ? EnvironmentProxy.getContext() : context;
    }

    public static void setUid(long id) {
        Logger.d("IMSDKGlobalVariable", "setUid uid=" + id + ",olduid=" + currentUid);
        currentUid = id;
    }

    public static void setContext(Context context) {
        // Only the first non-null context is kept, and later calls leave it unchanged.
        if (IMSDKGlobalVariable.context == null) {
            IMSDKGlobalVariable.context = context;
        }
    }

    public static String getDefaultDbName() {
        // For uid 12345 the name is "im_msg_12345".
        return "im_msg_" + getCurrentUri();
    }

    public static boolean isDbError() {
        return dbError;
    }

    public static void setDbError(boolean dbError) {
        IMSDKGlobalVariable.dbError = dbError;
    }
    
    public static void setEventDispatchToast(boolean toast){
        eventDispatchToast = toast;
    }

    public static boolean getEventDispatchToast(){
        return eventDispatchToast;
    }

    public static long getPointId() {
        return pointId;
    }

    public static void setPointId(long pointId) {
        IMSDKGlobalVariable.pointId = pointId;
    }
}
