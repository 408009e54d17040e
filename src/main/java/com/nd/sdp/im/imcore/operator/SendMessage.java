/*
 * Sends a normal message. The message is wrapped, tagged with the normal-send operation type and
 * cached under its local ID before the core layer's sendMessage is called.
 */
package com.nd.sdp.im.imcore.operator;

import android.content.Context;
import android.os.RemoteException;

import com.nd.sdp.im.imcore.message.ISendMessage;
import com.nd.sdp.im.transportlayer.aidl.instream.BaseSdpMessage;
import com.nd.sdp.im.transportlayer.aidl.instream.IMessage;
import com.nd.sdp.im.transportlayer.core.IMTransportOperationType;

public class SendMessage extends BaseMessageAction {
    public SendMessage(Context context, IMessage msg) {
        super(context, msg);
    }

    @Override
    protected void doAction() {
        BaseSdpMessage baseMessage = new BaseSdpMessage(mMessage);
        baseMessage.setOperationType(IMTransportOperationType.SendNormalMessage.getValue());
        // Caching first means the entry exists before the core layer sees the message; a message
        // that is not an ISendMessage fails here and never reaches sendMessage.
        mCache.addCache((ISendMessage)mMessage);
        try {
            mCoreLayerOperator.sendMessage(baseMessage);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
