/*
 * A process-wide enum singleton that builds the IM core's four services once and hands them out
 * through interface-typed getters. On first use of instance, the constructor reads the application
 * context, sets up logging and logs the creation. It then creates the message and query services
 * from that context and reuses the shared callback and connect singletons.
 */
package com.nd.sdp.im.imcore;

import android.content.Context;

import com.nd.sdp.android.proxylayer.environment.EnvironmentProxy;
import com.nd.sdp.im.imcore.processor.INotificationProcessor;
import com.nd.sdp.im.imcore.processor.NotifyProcessorFactory;
import com.nd.sdp.im.imcore.services.CoreCallbackService;
import com.nd.sdp.im.imcore.services.CoreCallbackServiceImpl;
import com.nd.sdp.im.imcore.services.CoreConnectService;
import com.nd.sdp.im.imcore.services.CoreConnectServiceImpl;
import com.nd.sdp.im.imcore.services.CoreMessageService;
import com.nd.sdp.im.imcore.services.CoreMessageServiceImpl;
import com.nd.sdp.im.imcore.services.CoreQueryService;
import com.nd.sdp.im.imcore.services.CoreQueryServiceImpl;
import com.nd.sdp.im.transportlayer.Utils.IMLogger;
import com.nd.sdp.im.transportlayer.Utils.IMLoggerStrategyImp;
import com.nd.sdp.im.transportlayer.Utils.TransportLogUtils;

/**
 * IM基础引擎
 *
 */
public enum IMCore {
    instance;

    /**
     * Runs once, when the enum is first initialized. The logger strategy is replaced only while
     * the default one is still set, so a strategy installed earlier is kept, and it is in place
     * before the services below are built.
     */
    IMCore() {
        Context context = EnvironmentProxy.getContext();

        if(IMLogger.isDefaultLogger()){
            IMLogger.setStrategy(new IMLoggerStrategyImp(context));
        }

        TransportLogUtils.UploadLogI("TPL-IMCore", "IMCore NEW INSTANCE");

        messageService = new CoreMessageServiceImpl(context);
        queryService   = new CoreQueryServiceImpl(context);
        callbackService = CoreCallbackServiceImpl.getInstance();
        connectService = CoreConnectServiceImpl.getInstance();

    }

    // 消息服务
    private CoreMessageServiceImpl messageService;
    // 查询服务
    private CoreQueryServiceImpl queryService;
    // 回调服务
    private CoreCallbackServiceImpl callbackService;
    //连接服务
    private CoreConnectServiceImpl connectService;

    /**
     * Each getter returns the object built in the constructor, typed as its service interface.
     */
    public CoreMessageService getMessageService() {
        return messageService;
    }

    public CoreConnectService getConnectService() {
        return connectService;
    }

    public CoreQueryService getQueryService() {
        return queryService;
    }

    public CoreCallbackService getCallbackService() {
        return callbackService;
    }

    /**
     * 注册SDP-IM网络事件通知处理接口
     */
    @Deprecated
    public void registerProcessor(INotificationProcessor p) {
        // Delegates to the factory singleton; IMCore itself keeps no reference to the processor.
        NotifyProcessorFactory.getInstance().registerProcessor(p);
    }


}
