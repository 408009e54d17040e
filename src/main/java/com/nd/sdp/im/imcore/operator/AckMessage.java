/*
 * Wraps a message as an acknowledgement request and passes it to the core layer through its remote
 * operator. A failed remote call is logged, not rethrown.
 */
package com.nd.sdp.im.imcore.operator;

import android.content.Context;
import android.os.RemoteException;

import com.nd.sdp.im.transportlayer.Utils.IMLogger;
import com.nd.sdp.im.transportlayer.aidl.instream.BaseSdpMessage;
import com.nd.sdp.im.transportlayer.aidl.instream.IMessage;
import com.nd.sdp.im.transportlayer.core.IMTransportOperationType;

public class AckMessage extends BaseMessageAction {
    public AckMessage(Context context, IMessage msg) {
        super(context, msg);
    }

    @Override
    protected void doAction() {
        BaseSdpMessage baseMessage = new BaseSdpMessage(mMessage);
        // Only the operation type is set on the wrapper. Unlike most message actions, this one
        // does not put the message into the operating cache.
        baseMessage.setOperationType(IMTransportOperationType.SendAckMessage.getValue());
        try {
            mCoreLayerOperator.ackMessage(baseMessage);
        } catch (RemoteException e) {
            e.printStackTrace();
            IMLogger.e("AckMessage", "doAction error:" + e.getMessage());
        }
    }
}
