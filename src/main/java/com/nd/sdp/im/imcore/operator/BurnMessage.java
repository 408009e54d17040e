/*
 * Sends a burn request for one message. The message is wrapped and tagged with the burn operation
 * type, then cached by local ID, and only then is the core layer called; a failed remote call is
 * logged.
 */
package com.nd.sdp.im.imcore.operator;

import android.content.Context;
import android.os.RemoteException;

import com.nd.sdp.im.imcore.message.ISendMessage;
import com.nd.sdp.im.transportlayer.Utils.IMLogger;
import com.nd.sdp.im.transportlayer.aidl.instream.BaseSdpMessage;
import com.nd.sdp.im.transportlayer.aidl.instream.IMessage;
import com.nd.sdp.im.transportlayer.core.IMTransportOperationType;

public class BurnMessage extends BaseMessageAction {
    public BurnMessage(Context context, IMessage msg) {
        super(context, msg);
    }

    @Override
    protected void doAction() {
        BaseSdpMessage baseMessage = new BaseSdpMessage(mMessage);
        baseMessage.setOperationType(IMTransportOperationType.SendBurnMessage.getValue());
        // Because caching happens first, the entry stays in the cache even when the remote call
        // throws. The cast requires the message to implement ISendMessage; if the cast fails, the
        // call is skipped and run() reports the error.
        mCache.addCache((ISendMessage)mMessage);
        try {
            mCoreLayerOperator.burnMessage(baseMessage);
        } catch (RemoteException e) {
            e.printStackTrace();
            IMLogger.e("BurnMessage", "doAction error:" + e.getMessage());
        }
    }
}
