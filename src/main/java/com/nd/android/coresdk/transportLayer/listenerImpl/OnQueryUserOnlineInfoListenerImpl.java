/*
 * Forwards an online status query result to QueryOnLineStatusPublishSubject, dropping results
 * without a uid.
 */
package com.nd.android.coresdk.transportLayer.listenerImpl;

import android.text.TextUtils;

import com.nd.android.coresdk.business.queryOnlineStatus.QueryOnLineStatusPublishSubject;
import com.nd.sdp.im.imcore.callback.OnQueryUserOnlineInfoListener;
import com.nd.sdp.im.transportlayer.aidl.outstream.IMOnlineInfo;

public class OnQueryUserOnlineInfoListenerImpl implements OnQueryUserOnlineInfoListener {
    public OnQueryUserOnlineInfoListenerImpl() {

    }

    @Override
    public void onResponse(IMOnlineInfo result) {
        // An empty or null uid publishes nothing.
        if (TextUtils.isEmpty(result.uid)) {
            return;
        }

        QueryOnLineStatusPublishSubject.INSTANCE.onQueryOnlineStatusResult(result);
    }
}
