/*
 * Asks the core layer for the read cursors of several conversations at once; the list of
 * conversation IDs is checked for null or emptiness at construction.
 */
package com.nd.sdp.im.imcore.operator;

import android.content.Context;
import android.os.RemoteException;

import com.nd.sdp.im.transportlayer.Utils.IMLogger;

import java.util.List;

public class GetConvReadCursorBatch extends BaseCoreAction {
    private List<String> convIds;

    public GetConvReadCursorBatch(Context context, List<String> convIds) {
        super(context);
        if (convIds==null||convIds.isEmpty())
            throw new IllegalArgumentException("convIds can not be empty");

        // The list is kept by reference, so changes the caller makes before run() show up in the
        // remote call.
        this.convIds = convIds;
    }

    @Override
    protected void doAction() {
        try {
            mCoreLayerOperator.getConvReadCursorBatch(convIds);
        } catch (RemoteException e) {
            e.printStackTrace();
            IMLogger.e("GetConvReadCursorBatch", "doAction error:" + e.getMessage());
        }
    }
}
