/*
 * Requests a page of history messages for one conversation from the core layer. The conversation
 * ID, start time and count are checked at construction, and all four values go unchanged to the
 * remote call.
 */
package com.nd.sdp.im.imcore.operator;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.nd.sdp.im.transportlayer.Utils.IMLogger;

public class GetConvHistoryMessage extends BaseCoreAction {
    private String convId;
    private long beginTime;
    private int count;
    private int order;

    public GetConvHistoryMessage(Context context, String convId, long beginTime, int count, int order) {
        super(context);
        // Rejects a null or empty ID, a begin time of zero or below, and a count of zero or below.
        // For example, beginTime 0 throws, while order is accepted as any int.
        if (TextUtils.isEmpty(convId) || beginTime <= 0 || count <= 0) {
            throw new IllegalArgumentException("argument illegal");
        }
        this.order = order;
        this.convId = convId;
        this.beginTime = beginTime;
        this.count = count;

    }

    @Override
    protected void doAction() {
        try {
            mCoreLayerOperator.getConvHistoryMessage(convId, beginTime, count, order);
        } catch (RemoteException e) {
            e.printStackTrace();
            IMLogger.e("GetConvHistoryMessage", "doAction error:" + e.getMessage());
        }
    }
}
