/*
 * Asks the core layer for the read cursors of a batch of partners, each described by a
 * PartnerInfo. A null or empty list is rejected at construction, and a failed remote call is
 * logged.
 */
package com.nd.sdp.im.imcore.operator;

import android.content.Context;
import android.os.RemoteException;

import com.nd.sdp.im.transportlayer.Utils.IMLogger;
import com.nd.sdp.im.transportlayer.aidl.instream.PartnerInfo;

import java.util.List;

public class GetPartnerReadCursorBatch extends BaseCoreAction {
    private List<PartnerInfo> partnerInfos;

    public GetPartnerReadCursorBatch(Context context, List<PartnerInfo> partnerInfos) {
        super(context);
        // Only the list itself is checked; null entries inside a non-empty list pass through to
        // the remote call.
        if (partnerInfos==null||partnerInfos.isEmpty())
            throw new IllegalArgumentException("Param partnerInfos can not be empty.");
        this.partnerInfos = partnerInfos;
    }

    @Override
    protected void doAction() {
        try {
            mCoreLayerOperator.getPartnerReadCursorBatch(partnerInfos);
        } catch (RemoteException e) {
            e.printStackTrace();
            IMLogger.e("GetPartnerReadCursorBatch", "doAction error:" + e.getMessage());
        }
    }
}
