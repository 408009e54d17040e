/*
 * Base class for handlers of server dispatch packets. Each instance fetches the notification
 * operator from the TransportLayerFactory singleton when it is constructed. Subclasses log a short
 * summary of the incoming MsgData under their own class name before passing parsed results to that
 * operator.
 */
package com.nd.sdp.im.transportlayer.packet.receive;

import com.nd.sdp.im.transportlayer.TransportLayerFactory;
import com.nd.sdp.im.transportlayer.Utils.PacketHelper;
import com.nd.sdp.im.transportlayer.codec.MsgData;
import com.nd.sdp.im.transportlayer.innnerManager.INotificationOperator;

/**
 * Dispatch包处理基类<br>
 * 所有分发包对应的处理类都继承自此类
 */
public abstract class BaseDispatchPacketHandler implements IDispatchPacketHandler{
    protected INotificationOperator mNotification;

    protected BaseDispatchPacketHandler(){
        mNotification = TransportLayerFactory.getInstance().getNotificationOperator();
    }

    protected void printServerDispatchBriefInfo(MsgData data){
        if (data == null)
            return;
        PacketHelper.printMsgDataBriefInfo(getClass().getSimpleName() , data);
    }

}
