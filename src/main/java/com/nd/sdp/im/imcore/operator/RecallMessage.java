/*
 * Recalls a message: it is wrapped and tagged with the recall operation type, the original is
 * cached by local ID, and then the wrapper goes to the core layer.
 */
package com.nd.sdp.im.imcore.operator;

import android.content.Context;
import android.os.RemoteException;

import com.nd.sdp.im.imcore.message.ISendMessage;
import com.nd.sdp.im.transportlayer.aidl.instream.BaseSdpMessage;
import com.nd.sdp.im.transportlayer.aidl.instream.IMessage;
import com.nd.sdp.im.transportlayer.core.IMTransportOperationType;

public class RecallMessage extends BaseMessageAction {
    public RecallMessage(Context context, IMessage msg) {
        super(context, msg);
    }

    @Override
    protected void doAction() {
        BaseSdpMessage baseMessage = new BaseSdpMessage(mMessage);
        baseMessage.setOperationType(IMTransportOperationType.SendRecallMessage.getValue());
        // As in the other caching actions, the entry is stored before the remote call and stays
        // cached if that call throws; a RemoteException is only printed.
        mCache.addCache((ISendMessage)mMessage);
        try {
            mCoreLayerOperator.recallMessage(baseMessage);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
