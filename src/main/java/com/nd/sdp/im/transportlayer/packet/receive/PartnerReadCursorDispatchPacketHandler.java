/*
 * Relays a partner's read-cursor push. The conversation ID comes from the sender URI, and the
 * cursor and time come from the parsed notification; the three are packed into a ConvReadCursor
 * and passed to the notification sink. An empty conversation ID or an unparsable payload drops the
 * push.
 */
package com.nd.sdp.im.transportlayer.packet.receive;

import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.nd.sdp.im.protobuf.rpc.Dispatch;
import com.nd.sdp.im.transportlayer.Utils.PacketHelper;
import com.nd.sdp.im.transportlayer.aidl.outstream.ConvReadCursor;
import com.nd.sdp.im.transportlayer.codec.MsgData;

public class PartnerReadCursorDispatchPacketHandler extends BaseDispatchPacketHandler {

    @Override
    public void onReceived(MsgData msgData) {

        if (msgData == null) {
            return;
        }

        printServerDispatchBriefInfo(msgData);

        try {
        	String convID = PacketHelper.getConversationID(msgData.getFromUri());
        	// The conversation is known only from the URI, so without it the cursor has nowhere to
        	// be attributed.
        	if(TextUtils.isEmpty(convID)){
        		return;
        	}
            Dispatch.PartnerReadCursorNotify notify = Dispatch.PartnerReadCursorNotify.parseFrom(msgData.getData());
            ConvReadCursor convReadCursor = new ConvReadCursor(convID, notify.getCursor(), notify.getTime());
            mNotification.onPartnerReadCursorDispatch(convReadCursor);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }
}
