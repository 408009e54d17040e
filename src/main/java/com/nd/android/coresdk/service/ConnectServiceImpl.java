/*
 * Starts and stops the instant-messaging connection on top of the IM core and keeps this layer's
 * process-wide state in step with it. startIM reads the current user, stores its numeric uid and
 * starts the core connection. If agent users have not yet synced, it also loads them on a
 * background scheduler. stopIM clears the message dispatcher and cached instances, resets the uid
 * to 0, then stops the core. The connection status is read from the core and translated into this
 * layer's status constants.
 */
package com.nd.android.coresdk.service;

import com.nd.android.coresdk.agent.AgentUserManager;
import com.nd.android.coresdk.common.IMSDKGlobalVariable;
import com.nd.android.coresdk.common.Instance;
import com.nd.android.coresdk.common.tools.ChatLog;
import com.nd.android.coresdk.message.MessageDispatcher;
import com.nd.android.coresdk.message.constDefine.IMConnectionStatusConst;
import com.nd.sdp.android.proxylayer.ucProxy.IUser;
import com.nd.sdp.android.proxylayer.ucProxy.UCProxy;
import com.nd.sdp.im.common.executor.ImComExecutor;
import com.nd.sdp.im.common.utils.rx.RxJavaUtils;
import com.nd.sdp.im.common.utils.string.StringUtils;
import com.nd.sdp.im.imcore.IMCore;
import com.nd.sdp.im.transportlayer.Utils.TransportLogUtils;

import rx.Observable;
import rx.Subscriber;

public class ConnectServiceImpl implements ConnectService {

    @Override
    public void startIM() {
        ChatLog.d("ConnectServiceImpl", "startIM: ");
        IUser user = UCProxy.getCurrentUser();
        // With no signed-in user nothing starts: the uid keeps its old value and the core
        // connection is not touched.
        if(user == null) {
            return;
        }
        IMSDKGlobalVariable.setUid(StringUtils.getLong(user.getUri()));
        IMCore.instance.getConnectService().startIM();
        TransportLogUtils.UploadLogW("trans", "startIM");

        // Agent users are loaded only while their sync has not succeeded. The work is wrapped in
        // an Observable on the back scheduler, so startIM returns without waiting for it.
        if(!AgentUserManager.isIsSynOk()) {
            Observable<Object> observable = Observable.create(new Observable.OnSubscribe<Object>() {
                @Override
                public void call(Subscriber<? super Object> subscriber) {
                    AgentUserManager.initAgentUser();
                    subscriber.onCompleted();
                }
            });
            RxJavaUtils.safeSubscribe(observable.subscribeOn(ImComExecutor.getInstance().getBackScheduler()));
        }

    }

    @Override
    public void stopIM() {
        ChatLog.d("ConnectServiceImpl", "stopIM: ");
        MessageDispatcher.instance.clear();
        TransportLogUtils.UploadLogW("trans", "stopIM:true");

        // Cached instances and the uid are reset before the core connection is stopped.
        Instance.clear();
        IMSDKGlobalVariable.setUid(0);
        IMCore.instance.getConnectService().stopIM();

    }

    @Override
    public int getConnectionStatus() {
        return IMConnectionStatusConst.translateStatus(IMCore.instance.getConnectService().getConnectionStatus());
    }
}
