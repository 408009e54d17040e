/*
 * Forwards a batch of conversation messages to the operator through onBigConvMsgBatchArrived. It
 * carries the conversation id, a type number, a cursor and the list.
 */
package com.nd.sdp.im.transportlayer.crossprocess.notification.action;

import android.os.RemoteException;

import com.nd.sdp.im.transportlayer.aidl.outstream.SDPConvMessage;
import com.nd.sdp.im.transportlayer.crossprocess.notification.BaseNotificationAction;

import java.util.List;

public class ConvMsgBatchArrived extends BaseNotificationAction {


    private final String convId;
    private final List<SDPConvMessage> messages;
    private int type;
    private long cursor;
    
    /**
     * The parameters come in the order convId, type, cursor, list. That is the same order the
     * callback takes them, so keep both in step when adding fields.
     */
    public ConvMsgBatchArrived(String convId, int type, long cursor, List<SDPConvMessage> list) {
        this.convId = convId;
        this.type = type;
        this.cursor = cursor;
        this.messages = list;
    }
    
    @Override
    protected void doAction() {
        try {
            // RemoteException is printed and swallowed instead of going to the base run's
            // reporter.
            this.mNotificationOperator.onBigConvMsgBatchArrived(convId, type, cursor, messages);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

}
