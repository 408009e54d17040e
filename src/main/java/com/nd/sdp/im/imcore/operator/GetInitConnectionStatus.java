/*
 * Asks the core layer for its initial connection status through a call with no arguments. Whatever
 * the call returns is not used here, and a RemoteException is only logged.
 */
package com.nd.sdp.im.imcore.operator;

import android.content.Context;
import android.os.RemoteException;

import com.nd.sdp.im.transportlayer.Utils.IMLogger;

public class GetInitConnectionStatus extends BaseCoreAction {

    public GetInitConnectionStatus(Context context) {
        super(context);
    }

    @Override
    protected void doAction() {
        try {
            mCoreLayerOperator.getInitConnectionStatus();
        } catch (RemoteException e) {
            e.printStackTrace();
            IMLogger.e("GetInitConnectionStatus", "doAction error:" + e.getMessage());
        }
    }
}
