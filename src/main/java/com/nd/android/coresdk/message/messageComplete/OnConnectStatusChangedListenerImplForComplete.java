/*
 * Connection listener that stops message completion on every disconnect. Only when the previous
 * recorded status was Connected does it also destroy the message processor factory and drop it
 * from the Instance registry. Remembering the last status keeps repeated Disconnected events from
 * destroying the factory twice, and other statuses are ignored.
 */
package com.nd.android.coresdk.message.messageComplete;

import com.nd.android.coresdk.common.Instance;
import com.nd.android.coresdk.message.consumer.MessageProcessorFactory;
import com.nd.sdp.im.imcore.callback.OnConnectStatusChangedListener;
import com.nd.sdp.im.transportlayer.enumConst.IMConnectionLayerStatus;

public class OnConnectStatusChangedListenerImplForComplete implements OnConnectStatusChangedListener {
    private IMConnectionLayerStatus mStatus;

    @Override public void onConnectStatusChanged(IMConnectionLayerStatus status) {
        if (status == IMConnectionLayerStatus.Disconnected) {
            MessageCompleteManager.INSTANCE.onDisconnect();
            if (mStatus == IMConnectionLayerStatus.Connected) {
                MessageProcessorFactory.getInstance().destroy();
                Instance.remove(MessageProcessorFactory.class);
            }
            mStatus = status;
        } else if (status == IMConnectionLayerStatus.Connected) {
            mStatus = status;
        }
    }
}
