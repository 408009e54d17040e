/*
 * When the server kicks the session off, clears stored login data, marks the shutdown as normal,
 * stops IM, and only then notifies the operator.
 */
package com.nd.sdp.im.transportlayer.crossprocess.notification.action;

import android.os.RemoteException;

import com.nd.sdp.im.transportlayer.TransportLayerFactory;
import com.nd.sdp.im.transportlayer.Utils.CoreSharePrefUtils;
import com.nd.sdp.im.transportlayer.crossprocess.notification.BaseNotificationAction;

public class KickOffByServer extends BaseNotificationAction {
    @Override
    protected void doAction() {
        mLoginInfoProvider.clearData();

        CoreSharePrefUtils.getInstance(TransportLayerFactory.getInstance().getAppContext()).saveNormalShutdown(true);
        TransportLayerFactory.getInstance().getTransportManager().stopIM();
        try {
            // Local teardown above has already finished, so a RemoteException here, which is only
            // printed, does not undo it.
            mNotificationOperator.onKickOffByServer();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
