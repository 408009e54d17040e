/*
 * Starts the IM connection. Authentication data comes from the user center proxy, and the server
 * host and port come from the registered host-info callback. Both are handed, with a new
 * ClientInfo, to the core layer. A failure in any of these steps is caught and logged, not
 * rethrown.
 */
package com.nd.sdp.im.imcore.operator;

import android.content.Context;
import android.os.RemoteException;

import com.nd.sdp.android.proxylayer.ucProxy.UCProxy;
import com.nd.sdp.im.imcore.IMCore;
import com.nd.sdp.im.imcore.callback.IGetHostInfoCallback;
import com.nd.sdp.im.imcore.services.CoreCallbackServiceImpl;
import com.nd.sdp.im.transportlayer.Utils.TransportLogUtils;
import com.nd.sdp.im.transportlayer.aidl.instream.login.AuthInfo;
import com.nd.sdp.im.transportlayer.aidl.instream.login.ClientInfo;
import com.nd.sdp.im.transportlayer.aidl.instream.login.IMServerInfo;

public class StartIM extends BaseCoreAction {
    public StartIM(Context context) {
        super(context);
    }

    @Override
    protected void doAction() {
        final String lb = "startIM:";
        try {
            // The user ID is sent as text via String.valueOf. If a proxy call here throws, the
            // server lookup and the remote call are both skipped, and the Throwable handler below
            // takes the error.
            AuthInfo authInfo = new AuthInfo(UCProxy.genLoginAuthData(mContext), UCProxy.genLoginInfoData(mContext), String.valueOf(UCProxy.getCurrentUserId()));
            mCoreLayerOperator.startIM(getServerInfo(), new ClientInfo(), authInfo);
        } catch (RemoteException e) {
            TransportLogUtils.E(lb + "doAction fail:core layer start IM failed:" + e.getMessage());
            e.printStackTrace();
        } catch (Throwable throwable) {
            TransportLogUtils.E(lb + "doAction fail:start IM failed:" + throwable.toString());
            throwable.printStackTrace();
        }
    }

    private IMServerInfo getServerInfo() {
        // Needs the core's callback service to be a CoreCallbackServiceImpl with a host-info
        // callback set; the host and port are read again on every start.
        CoreCallbackServiceImpl callbackService = (CoreCallbackServiceImpl) IMCore.instance.getCallbackService();
        IGetHostInfoCallback callbackInterface = callbackService.getHostInfoCallback();
        return new IMServerInfo(callbackInterface.getHost(), callbackInterface.getPort());
    }

}
