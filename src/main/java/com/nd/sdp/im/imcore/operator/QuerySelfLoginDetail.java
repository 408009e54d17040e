/*
 * Asks the core layer for the current login's details through a call with no arguments; a
 * RemoteException only prints a stack trace.
 */
package com.nd.sdp.im.imcore.operator;

import android.content.Context;
import android.os.RemoteException;

public class QuerySelfLoginDetail extends BaseCoreAction {

    public QuerySelfLoginDetail(Context context) {
        super(context);
    }

    @Override
    protected void doAction() {
        try {
            mCoreLayerOperator.querySelfLoginDetail();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

}
