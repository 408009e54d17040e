/*
 * Converts an offline-message notification for large conversations into SDPSubscribedConv entries,
 * one for each subscribed conversation the helper can convert. It passes them with the current
 * user's numeric ID to the notification operator. No conversation ID is read from the sender URI
 * here.
 */
package com.nd.sdp.im.transportlayer.packet.receive;

import com.google.protobuf.InvalidProtocolBufferException;
import com.nd.sdp.im.protobuf.rpc.Dispatch;
import com.nd.sdp.im.transportlayer.ITransportLayerManager;
import com.nd.sdp.im.transportlayer.TransportLayerFactory;
import com.nd.sdp.im.transportlayer.Utils.IMLogger;
import com.nd.sdp.im.transportlayer.Utils.MessageHelper;
import com.nd.sdp.im.transportlayer.aidl.outstream.SDPSubscribedConv;
import com.nd.sdp.im.transportlayer.codec.MsgData;

import java.util.ArrayList;
import java.util.List;

/**
 * 大v离线消息分发回调
 */
public class ConvofflineArrivedDispatchPacketHandler extends BaseDispatchPacketHandler {
    @Override
    public void onReceived(MsgData data){
        if (data == null)return;
        IMLogger.d("BigConvMessageComplete", "big conv offline message received");
        printServerDispatchBriefInfo(data);
        try {
            Dispatch.ConvofflineArrivedNotify body = Dispatch.ConvofflineArrivedNotify.parseFrom(data.getData());
            int subCount = body.getSubconvCount();
            // An empty body sends no notification. A non-empty body whose entries all fail
            // conversion still sends an empty list.
            if (subCount == 0) {//无数据，直接丢弃。
                return;
            }
            //订阅列表
            List<Dispatch.SubscribedConv> subconvList = body.getSubconvList();
            ArrayList<SDPSubscribedConv> messageList = new ArrayList<SDPSubscribedConv>();
            for (Dispatch.SubscribedConv convment : subconvList) {
                SDPSubscribedConv conv = MessageHelper.getSubscribedConvMessageFromData(convment);
                if (conv != null) {
                    messageList.add(conv);
                }
            }
            ITransportLayerManager tManager = TransportLayerFactory.getInstance().getTransportManager();
            // The current URI string is parsed as a long. Without a transport manager the user ID
            // falls back to 0.
            long curUid = tManager != null?Long.parseLong(tManager.getCurrentURI()):0;
            mNotification.onBigConvOfflineArrived(messageList, curUid);
        } catch (InvalidProtocolBufferException e) {
            // A parse failure only prints the stack trace, and no notification is sent.
            e.printStackTrace();
        }
    }
}
