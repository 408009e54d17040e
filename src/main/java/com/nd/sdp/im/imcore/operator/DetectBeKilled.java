/*
 * Asks the core layer, through its remote operator, to run its be-killed detection with no
 * arguments, and logs any RemoteException instead of passing it on.
 */
package com.nd.sdp.im.imcore.operator;

import android.content.Context;
import android.os.RemoteException;

import com.nd.sdp.im.transportlayer.Utils.IMLogger;

public class DetectBeKilled extends BaseCoreAction {

    public DetectBeKilled(Context context) {
        super(context);
    }

    @Override
    protected void doAction() {
        try {
            mCoreLayerOperator.detectBeKilled();
        } catch (RemoteException e) {
            e.printStackTrace();
            IMLogger.e("DetectBeKilled", "doAction error:" + e.getMessage());
        }
    }
}
