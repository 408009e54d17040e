/*
 * Event proxy whose page methods do nothing and whose event methods only check their arguments. A
 * null URI or context logs a warning and returns, and the sync variant returns null in that case.
 * Otherwise sendEvent does nothing more and triggerEventSync returns an empty array.
 */
package com.nd.sdp.im.saturn.spiimpl;

import android.content.Context;

import com.nd.android.coresdk.common.tools.ChatLog;
import com.nd.sdp.android.proxylayer.eventProxy.IEventProxy;
import com.nd.sdp.android.proxylayer.eventProxy.IPageResultCallback;

import java.util.HashMap;
import java.util.Map;

public class SaturnFactoryEvent implements IEventProxy {

    private static final String TAG = "AppFactoryEvent";


    @Override
    public void goPage(Context context, String url) {

    }

    @Override
    public void goPageForResult(String url, IPageResultCallback callback) {

    }

    @Override
    public void sendEvent(Context context, String eventUri, Map params) {
        if(eventUri == null){
            ChatLog.w(TAG, "event name can't be null");
            return;
        }

        if(context == null){
            ChatLog.w(TAG, "event context can't be null");
            return;
        }

        if(params == null){
            params = new HashMap();
        }
    }

    @Override
    public Map[] triggerEventSync(Context context, String eventUri, Map params) {
        //参数检查
        if(eventUri == null){
            ChatLog.w(TAG, "event name can't be null");
            return null;
        }

        if(context == null){
            ChatLog.w(TAG, "event context can't be null");
            return null;
        }

        if(params == null){
            params = new HashMap();
        }
        // Once the arguments pass, callers get an empty array rather than null.
        return new Map[0];
    }


    /**
     * Shares Saturn's priority of 5, which ServiceLoaderUtils sorting compares against other
     * implementations.
     */
    @Override
    public int getPriority() {
        return Constant.SATURN_SPI_PRIORITY;
    }
}
