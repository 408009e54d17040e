/*
 * Requests inbox messages from the core layer, starting at a timestamp, with a page size. Neither
 * value is checked here, so zero or negative values reach the remote call as given; a
 * RemoteException is logged.
 */
package com.nd.sdp.im.imcore.operator;

import android.content.Context;
import android.os.RemoteException;

import com.nd.sdp.im.transportlayer.Utils.IMLogger;

public class GetInboxMessage extends BaseCoreAction {

    private long timestamp;
    private int pageSize = 50;

    public GetInboxMessage(Context context, long timestamp, int pageSize) {
        super(context);
        this.timestamp = timestamp;
        this.pageSize = pageSize;
    }

    @Override
    protected void doAction() {
        try {
            mCoreLayerOperator.getInboxMessage(timestamp, pageSize);
        } catch (RemoteException e) {
            e.printStackTrace();
            IMLogger.e("GetInboxMessage", "doAction error:" + e.getMessage());
        }
    }
}
