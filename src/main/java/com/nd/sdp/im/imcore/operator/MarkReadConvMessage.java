/*
 * Marks a conversation as read by sending the given message to the core layer, tagged with the
 * mark-read operation type, after caching it by local ID in the shared operating cache.
 */
package com.nd.sdp.im.imcore.operator;

import android.content.Context;
import android.os.RemoteException;

import com.nd.sdp.im.imcore.message.ISendMessage;
import com.nd.sdp.im.transportlayer.Utils.IMLogger;
import com.nd.sdp.im.transportlayer.aidl.instream.BaseSdpMessage;
import com.nd.sdp.im.transportlayer.aidl.instream.IMessage;
import com.nd.sdp.im.transportlayer.core.IMTransportOperationType;

public class MarkReadConvMessage extends BaseMessageAction {
    public MarkReadConvMessage(Context context, IMessage msg) {
        super(context, msg);
    }

    @Override
    protected void doAction() {
        BaseSdpMessage baseMessage = new BaseSdpMessage(mMessage);
        baseMessage.setOperationType(IMTransportOperationType.SendMarkReadConvMessage.getValue());
        // The cast assumes the message implements ISendMessage; if it does not, the
        // ClassCastException stops the action before the remote call and run() reports it. If the
        // remote call throws a RemoteException, the cached entry stays in place.
        mCache.addCache((ISendMessage)mMessage);
        try {
            mCoreLayerOperator.markReadConvMessage(baseMessage);
        } catch (RemoteException e) {
            e.printStackTrace();
            IMLogger.e("MarkReadConvMessage", "doAction error:" + e.getMessage());
        }
    }
}
