package com.nd.android.coresdk.transportLayer.listenerImpl;

import com.nd.android.coresdk.common.IMSDKGlobalVariable;
import com.nd.android.coresdk.common.IMServerTimeUtil;
import com.nd.android.coresdk.message.MessageDispatcher;
import com.nd.android.coresdk.message.messageComplete.MessageCompleteManager;
import com.nd.sdp.android.proxylayer.logProxy.LogProxy;
import com.nd.sdp.im.imcore.callback.OnLoginStatusChangedListener;
import com.nd.sdp.im.transportlayer.Utils.IMLogger;

public class OnLoginStatusChangedListenerImpl implements OnLoginStatusChangedListener {


    @Override
    public void onLoginSuccess(long l, long serverTime) {
        LogProxy.d("chatLog", "onLoginSuccess");
        // The same serverTime feeds both the server clock and the login time. The first argument
        // is the session's point id, which tells this device's login entry apart.
        IMSDKGlobalVariable.setPointId(l);
        IMServerTimeUtil.getInstance().setServerTime(serverTime);

        //设置登录时间
        MessageCompleteManager.INSTANCE.setLoginTime(serverTime);
    }

    @Override
    public void onForceOffline() {
        IMLogger.i(OnLoginStatusChangedListenerImpl.class, "onForceOffline by other android device");
        // Only forwards to observers. This method does not stop the connection.
        MessageDispatcher.instance.onForceOffLine();
    }
}
