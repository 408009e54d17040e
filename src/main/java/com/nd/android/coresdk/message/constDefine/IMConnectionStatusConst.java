/*
 * Converts the transport layer's connection status into the platform's integer connection states
 * and logs each input.
 */
package com.nd.android.coresdk.message.constDefine;

import com.nd.android.coresdk.common.tools.ChatLog;
import com.nd.android.coresdk.message.messageComplete.MessageCompleteManager;
import com.nd.sdp.im.transportlayer.enumConst.IMConnectionLayerStatus;

/**
 * 平台与IM连接状态
 */
public class IMConnectionStatusConst {
    public static final int CONNECT = 1;//连接
    public static final int CONNECTING = 2;//正在连接
    public static final int RECEIVING = 3;//正在拉取消息
    public static final int DISCONNECT = 4;//断开连接

    public static int translateStatus(IMConnectionLayerStatus imConnectionLayerStatus){
        ChatLog.d("IMConnectionStatus", "status:" + imConnectionLayerStatus);
        switch (imConnectionLayerStatus){
            case Connecting:
                return IMConnectionStatusConst.CONNECTING;
            case Connected:
                // A connected link reports RECEIVING until MessageCompleteManager says message
                // completion has finished, and CONNECT after that.
                return MessageCompleteManager.INSTANCE.isCompleteFinished() ? IMConnectionStatusConst.CONNECT : IMConnectionStatusConst.RECEIVING;
            // Any status other than Connecting or Connected maps to DISCONNECT.
            default:
                return IMConnectionStatusConst.DISCONNECT;
        }
    }
}
