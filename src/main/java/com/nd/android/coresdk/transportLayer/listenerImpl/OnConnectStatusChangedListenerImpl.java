/*
 * Receives connection-layer status changes from the IM core, translates each into this SDK's
 * status constant with IMConnectionStatusConst.translateStatus, and passes the result to the
 * message dispatcher. No state is kept.
 */
package com.nd.android.coresdk.transportLayer.listenerImpl;

import com.nd.android.coresdk.message.MessageDispatcher;
import com.nd.android.coresdk.message.constDefine.IMConnectionStatusConst;
import com.nd.sdp.im.imcore.callback.OnConnectStatusChangedListener;
import com.nd.sdp.im.transportlayer.enumConst.IMConnectionLayerStatus;

/**
 * 网络状态变更Listener
 */
public class OnConnectStatusChangedListenerImpl implements OnConnectStatusChangedListener {

    @Override
    public void onConnectStatusChanged(IMConnectionLayerStatus imConnectionStatus) {

        MessageDispatcher.instance.onIMConnectionStatusChanged(
                IMConnectionStatusConst.translateStatus(imConnectionStatus));
    }
}
