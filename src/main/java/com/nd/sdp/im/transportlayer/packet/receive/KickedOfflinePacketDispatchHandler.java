/*
 * Handles the server's kicked-offline push. If the payload names this device as the kicker, the IM
 * layer is asked to restart and nothing else happens. Otherwise, once the session is confirmed
 * current, the transport observer, an exception callback and the kick-off callback run in that
 * order. A payload that fails to parse does not abort: it falls through to the kick-off path.
 */
package com.nd.sdp.im.transportlayer.packet.receive;

import com.google.protobuf.InvalidProtocolBufferException;
import com.nd.sdp.im.protobuf.rpc.UserAccess;
import com.nd.sdp.im.transportlayer.Utils.IMLogger;
import com.nd.sdp.im.transportlayer.Utils.PacketHelper;
import com.nd.sdp.im.transportlayer.Utils.TransportLogUtils;
import com.nd.sdp.im.transportlayer.businessException.TKickOffException;
import com.nd.sdp.im.transportlayer.codec.MsgData;
import com.nd.sdp.im.transportlayer.innnerManager.ILoginInfoProvider;
import com.nd.sdp.im.transportlayer.innnerManager.IPacketTransportObserver;
import com.nd.sdp.im.transportlayer.innnerManager.TransportLayerInnerFactory;

public class KickedOfflinePacketDispatchHandler extends BaseDispatchPacketHandler {
    private static final String logTag = KickedOfflinePacketDispatchHandler.class.getSimpleName();

    @Override
    public void onReceived(MsgData msgData) {
        if (msgData == null) {
            return;
        }

        try {
            UserAccess.KickedOfflineNotify notify = UserAccess.KickedOfflineNotify.parseFrom(msgData.getData());
            if (notify == null){
                return;
            }
            String kickerDeviceInfo = notify.getKickerDeviceInfo();
            IMLogger.d(logTag, "kickerDeviceInfo: " + kickerDeviceInfo);
            ILoginInfoProvider loginInfoProvider = TransportLayerInnerFactory.getInstance().getLoginInfoProvider();
            // When the local device ID matches the kicker, the kick came from this same device, so
            // a restart is requested instead of the kick-off handling below.
            if (loginInfoProvider != null && loginInfoProvider.getDeviceID().equals(kickerDeviceInfo)){
                IMLogger.d(logTag, "kicked by current device");
                mNotification.onNeedRestartIM();
                return;
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }


        // The session description is built and uploaded to the log before the current-session
        // check, so kicks for stale sessions still leave a trace.
        String exceptionMsg;
        if (msgData.getSession() != null){
            TransportLogUtils.UploadLogE(logTag, msgData.getSession().describe());
            exceptionMsg = "Session Info:" + msgData.getSession().describe();
        } else {
            exceptionMsg = "Session Info:" + msgData.getSessionID();
        }

        // A kick for any session other than the current one stops here, before any observer or
        // notification callback runs.
        if(!PacketHelper.isCurrentSession(msgData.getSessionID())){
            return;
        }
        
        IPacketTransportObserver packetTransportObserver = TransportLayerInnerFactory.getInstance().getPacketTransportObserver();
        if (packetTransportObserver != null) {
            packetTransportObserver.onKickOffByServer();
        }
        
        TKickOffException e = new TKickOffException(exceptionMsg);
        mNotification.onExceptionHappened(e);

        printServerDispatchBriefInfo(msgData);
        
        mNotification.onKickOffByServer();
    }
}
