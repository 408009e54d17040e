/*
 * Tells the core layer to stop IM through a call with no arguments; a RemoteException is printed
 * but not logged.
 */
package com.nd.sdp.im.imcore.operator;

import android.content.Context;
import android.os.RemoteException;

public class StopIM extends BaseCoreAction {
    public StopIM(Context context) {
        super(context);
    }

    @Override
    protected void doAction() {
        try {
            mCoreLayerOperator.stopIM();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
