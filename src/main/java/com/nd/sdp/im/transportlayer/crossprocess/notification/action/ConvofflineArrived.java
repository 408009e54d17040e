/*
 * Notifies the operator that subscribed conversations received messages while offline. It passes
 * the list of subscribed conversations and a timestamp.
 */
package com.nd.sdp.im.transportlayer.crossprocess.notification.action;

import android.os.RemoteException;

import com.nd.sdp.im.transportlayer.aidl.outstream.SDPSubscribedConv;
import com.nd.sdp.im.transportlayer.crossprocess.notification.BaseNotificationAction;

import java.util.List;

/**
 * 离线期间订阅会话有消息到达时通知。
 *
 */
public class ConvofflineArrived extends BaseNotificationAction {
    private final List<SDPSubscribedConv> subscribedConvs;
    private long timestamp;

    /**
     * The list is kept as passed, with no null or empty check. The timestamp is forwarded
     * unchanged.
     */
    public ConvofflineArrived(List<SDPSubscribedConv> list, long timestamp) {
        this.subscribedConvs = list;
        this.timestamp = timestamp;
    }


    @Override
    protected void doAction() {
        try {
            // A RemoteException is printed and dropped, so it never reaches the base class's
            // reporter.
            this.mNotificationOperator.onBigConvOfflineArrived(this.subscribedConvs, this.timestamp);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

}
