/*
 * Sends a flag update for one message to the core layer. The original is cached by local ID first,
 * then the wrapped message and the int flag are passed as separate arguments.
 */
package com.nd.sdp.im.imcore.operator;

import android.content.Context;
import android.os.RemoteException;

import com.nd.sdp.im.imcore.message.ISendMessage;
import com.nd.sdp.im.transportlayer.aidl.instream.BaseSdpMessage;
import com.nd.sdp.im.transportlayer.aidl.instream.IMessage;

public class UpdateMessageFlag extends BaseMessageAction {
    private int flag;

    public UpdateMessageFlag(Context context, IMessage msg, int flag) {
        super(context, msg);
        this.flag = flag;
    }

    @Override
    protected void doAction() {
        // The flag is not stored on the wrapper; it goes to updateMessageFlag as its own argument.
        BaseSdpMessage baseMessage = new BaseSdpMessage(mMessage);
        mCache.addCache((ISendMessage)mMessage);
        try {
            mCoreLayerOperator.updateMessageFlag(baseMessage, flag);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
