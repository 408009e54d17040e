/*
 * Owns the connection to the IM core service. One lazily created instance holds the application
 * Context and a CoreServiceConnection, which is used both to bind the service and as the operator
 * proxy. startIM starts and binds the service before it queues the start and initial-status
 * operators. getConnectionStatus asks the bound core layer for the status and reports Disconnected
 * whenever it cannot get one.
 */
package com.nd.sdp.im.imcore.services;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.RemoteException;

import com.nd.sdp.android.proxylayer.environment.EnvironmentProxy;
import com.nd.sdp.im.imcore.connect.CoreServiceConnection;
import com.nd.sdp.im.imcore.connect.IMCoreOperatorProxy;
import com.nd.sdp.im.imcore.operator.GetInitConnectionStatus;
import com.nd.sdp.im.imcore.operator.OperatingMessageCache;
import com.nd.sdp.im.imcore.operator.StartIM;
import com.nd.sdp.im.imcore.operator.StopIM;
import com.nd.sdp.im.transportlayer.Utils.TransportLogUtils;
import com.nd.sdp.im.transportlayer.core.CoreService;
import com.nd.sdp.im.transportlayer.enumConst.IMConnectionLayerStatus;

/**
 * Connect相关服务
 */
public class CoreConnectServiceImpl implements CoreConnectService{
    //当前上下文
    private Context context;
    //服务连接对象
    private ServiceConnection serviceConnection;
    //服务操作对象
    private IMCoreOperatorProxy operatorProxy;

    public static CoreConnectServiceImpl getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The holder class delays construction until getInstance is first called, and JVM class
     * initialization makes the constructor run once even with concurrent callers. An exception
     * thrown by the constructor then surfaces from getInstance as a class initialization error.
     */
    private static class InstanceHolder {
        private static final CoreConnectServiceImpl instance = new CoreConnectServiceImpl();
    }

    /**
     * 私有化构造函数
     */
    private CoreConnectServiceImpl() {
        Context tempContext = EnvironmentProxy.getContext();
        if(tempContext == null){
            throw new IllegalArgumentException("context == null");
        }
        this.context = tempContext;

        serviceConnection = new CoreServiceConnection(this.context);
        // The same object is the ServiceConnection passed to bind and the proxy that
        // getConnectionStatus and getCoreOperatorProxy use.
        operatorProxy = (IMCoreOperatorProxy) serviceConnection;

    }


    /**
     *  启动IM，监听服务
     */
    @Override
    public synchronized void startIM() {
        TransportLogUtils.UploadLogI("CoreConnectServiceImpl", "startIM");
        CoreService.start(context);
        CoreService.bind(context, serviceConnection);
        new StartIM(context).enqueue();
        new GetInitConnectionStatus(context).enqueue();
    }

    /**
     * 停止IM
     */
    @Override
    public void stopIM() {
        new StopIM(context).execute();
        operatorProxy.clearDelayedActions();
        OperatingMessageCache.instance.clear();
    }

    /**
     * 返回连接状态
     * @return
     */
    @Override
    public IMConnectionLayerStatus getConnectionStatus() {
        // When there is no core layer operator yet, or when the remote call throws, the status is
        // Disconnected rather than an error.
        if (operatorProxy == null || operatorProxy.getCoreLayerOperator() == null) {
            return IMConnectionLayerStatus.Disconnected;
        }
        try {
            int serverConnectionStatus = operatorProxy.getCoreLayerOperator().getConnectionStatus();
            return IMConnectionLayerStatus.getType(serverConnectionStatus);
        } catch (RemoteException e) {
            e.printStackTrace();
            return IMConnectionLayerStatus.Disconnected;
        }
    }

    /**
     * 返回底层IM连接操作
     * @return
     */
    public IMCoreOperatorProxy getCoreOperatorProxy() {
        return operatorProxy;
    }


}
