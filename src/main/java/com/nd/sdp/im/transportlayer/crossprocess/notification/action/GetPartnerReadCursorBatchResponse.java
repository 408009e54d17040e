/*
 * Delivers the partner's read cursors, fetched as one batch of ConvReadCursor entries, to the
 * operator in one callback.
 */
package com.nd.sdp.im.transportlayer.crossprocess.notification.action;

import android.os.RemoteException;

import com.nd.sdp.im.transportlayer.aidl.outstream.ConvReadCursor;
import com.nd.sdp.im.transportlayer.crossprocess.notification.BaseNotificationAction;

import java.util.List;

/**
 * 获取对方已读游标成功
 */
public class GetPartnerReadCursorBatchResponse extends BaseNotificationAction{


    private List<ConvReadCursor> readCursors;

    /**
     * The list is stored unchecked. Null or empty input reaches
     * onGetPartnerReadCursorBatchResponse unchanged.
     */
    public GetPartnerReadCursorBatchResponse(List<ConvReadCursor> readCursors) {
        this.readCursors = readCursors;
    }

    @Override
    protected void doAction() {
        try {
            // RemoteException is caught and printed here, so it is not reported by the base class.
            mNotificationOperator.onGetPartnerReadCursorBatchResponse(readCursors);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
