/*
 * Performs the framework's startup for an Android application. The constructor hands concrete
 * implementations to the assembly config, initializes the context holders, optionally loads global
 * configuration, then sets the global user agent and app name, ORM context, business data storage,
 * a retry interceptor and an exception reporter, and records how long it took. Static methods
 * forward send-interceptor registration to the SecurityDelegate singleton, and release() clears
 * the shared state again. The instance holds no fields; all state lives in singletons and static
 * holders.
 */
package com.nd.smartcan.frame;

import android.app.Application;

import com.nd.android.smartcan.networkimp.JacksonConverterImpFactory;
import com.nd.android.smartcan.networkimp.NetworkClientOkImpFactory;
import com.nd.smartcan.commons.util.dataRelay.BizContextManager;
import com.nd.smartcan.commons.util.dataRelay.DbBizContextStorage;
import com.nd.smartcan.commons.util.exit.ExitManager;
import com.nd.smartcan.commons.util.helper.Tools;
import com.nd.smartcan.commons.util.helper.UploadExceptionUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.commons.util.notify.NotificationChannelManager;
import com.nd.smartcan.commons.utilsimp.helper.DefExceptionReporterImp;
import com.nd.smartcan.commons.utilsimp.helper.MafFileUtilImp;
import com.nd.smartcan.commons.utilsimp.jackson.ObjectMapperHelperImp;
import com.nd.smartcan.commons.utilsimp.language.JsTempFileManagerImp;
import com.nd.smartcan.commons.utilsimp.language.Json2StdImpFactory;
import com.nd.smartcan.commons.utilsimp.language.JsonUtilsImp;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ClientResourceOption;
import com.nd.smartcan.core.restful.ClientResourceUtils;
import com.nd.smartcan.core.restful.LogHandler;
import com.nd.smartcan.core.security.SecurityDelegate;
import com.nd.smartcan.core.security.SendInterceptor;
import com.nd.smartcan.coreimp.restful.ClientResourceUtilsImp;
import com.nd.smartcan.coreimp.restful.RequestDelegateImplImp;
import com.nd.smartcan.frame.dao.GlobalHttpConfig;
import com.nd.smartcan.frame.defaultBusiness.RetryAfterInterceptor;
import com.nd.smartcan.frame.orm.OrmHandler;
import com.nd.smartcan.frame.util.AppContextUtils;
import com.nd.smartcan.frame.util.DataLayerAdapter;
import com.nd.smartcan.frame.util.GlobalOptions;
import com.nd.smartcan.frameimp.dao.DataRetrieveUtilsImp;
import com.nd.smartcan.frameimp.view.PageDelegateImpFactory;

/**
 * 应用委托类, 用以给应用提供相应的开发功能代理
 * 
 */
public final class AppDelegate {

    /**
     * 构造函数
     * 
     * @param application 应用application
     */
    public AppDelegate(final Application application) {
    	this(application, true);
    }

    /**
     * 构造函数
     * 
     * @param application  应用application
     * @param loadGlobalConfig 是否加载global配置文件
     */
    public AppDelegate(final Application application, final boolean loadGlobalConfig) {
        // The elapsed time of the whole initialzie call is stored through AppContextUtils; it
        // includes the exception reporter setup that the log message inside leaves out.
        long beginTime = System.currentTimeMillis();
        initialzie(application, loadGlobalConfig);
        AppContextUtils.setMafInitMilTime(System.currentTimeMillis() - beginTime);
    }

    /**
     * 初始化应用委托, 负责对应用的各种功能进行初始化
     */
	private void initialzie(final Application application, final boolean loadGlobalConfig) {
		long beginTimeMillis = System.currentTimeMillis();
		Logger.i(this.getClass(), "初始化AppDelegate ------------------begin-----------------------");
        //SDK构造要素调用Builder构造
        new MafAssembleConfig.Builder()
                .mafFileUtil(new MafFileUtilImp())
                .clientResourceUtils(new ClientResourceUtilsImp())
                .dataRetrieveUtils(new DataRetrieveUtilsImp())
                .jacksonConverterFactory(new JacksonConverterImpFactory())
                .json2StdFactory(new Json2StdImpFactory())
                .jsTempFileManager(new JsTempFileManagerImp())
                .networkClientOkImplFactory(new NetworkClientOkImpFactory())
                .pageDelegateFactory(new PageDelegateImpFactory())
                .requestDelegate(new RequestDelegateImplImp())
                .jsonUtils(new JsonUtilsImp())
                .objectMapperHelper(new ObjectMapperHelperImp())
                .build();

        // These holders are set before the global config is loaded and before the user agent and
        // app name are read from the application.
        AppContextUtils.init(application);
        Tools.init(application);
        
        // When loadGlobalConfig is false both loads are skipped and the DNS converter option is
        // left untouched.
        if (loadGlobalConfig) {
        	GlobalHttpConfig.loadGlobalConfig();
        	GlobalOptions.loadGlobalConfig();
        	String enableDns = GlobalOptions.getConfig("enable_dns_converter");
        	// Only the value "true", in any letter case, enables the converter; a missing key or
        	// any other value leaves the option as it was.
        	if (null != enableDns && enableDns.equalsIgnoreCase("true")) {
        		ClientResourceOption.enableNetworkConverter(true);
        	}
        }
        ClientResource.setDefaultUserAgent(ClientResourceUtils.getMafUserAgent(application));//初始化全局UA
        ClientResource.setAppName(ClientResourceUtils.getAppName(application));//初始化全局appName
        DataLayerAdapter.init(application);//初始化orm

        OrmHandler.setAppContext(application);
        
        // 初始化业务数据中心
        BizContextManager.getInstance().setStorage(new DbBizContextStorage(application));
        SecurityDelegate.getInstance().registerApplicationInterceptor(new RetryAfterInterceptor());
        
        long longtime = System.currentTimeMillis() - beginTimeMillis;
        Logger.i(this.getClass(), "结束初始化，初始化AppDelegate 用{" + longtime + "}毫秒");
        
        // 初始化异常收集器
        UploadExceptionUtils.setIExceptionReporter(new DefExceptionReporterImp());
	}
    
    /**
     * 注册ORM类
     * @param cls 注册的ORM类
     */
    public void registerOrmClass(final Class<?> cls) {
        OrmHandler.registerOrmClass(cls);
    }
    
    /**
     * 注册加密器(精细化)<br>
     * 便于跟踪 和多种加密机制同步工作
     * @param key 统一标识
     * @param onSend 加密器
     */
    public static void registerSendInterceptor(final String key, final SendInterceptor onSend) {
        // Static, so interceptors can be registered without an AppDelegate instance; the key
        // identifies the interceptor for later unregistering and status changes.
        SecurityDelegate.getInstance().registerSendInterceptor(key, onSend);
    }

    /**
     * 去注册加密器<br>
     * @param key 统一标识
     */
    public static void unregisterSendInterceptor(final String key) {
        SecurityDelegate.getInstance().unregisterSendInterceptor(key);
    }

    /**
     * 注册加密器状态<br>
     * 根据key去控制其什么状态
     * @param key 统一标识
     * @param isEnable true表示可用,false表示不可用
     */
    public static void registerSendInterceptorStatus(final String key, final boolean isEnable) {
        SecurityDelegate.getInstance().registerSendInterceptorStatus(key, isEnable);
    }

    /**
     * 去注册加密器状态<br>
     * @param key 统一标识
     */
    public static void unregisterSendInterceptorStatus(final String key) {
        SecurityDelegate.getInstance().unregisterSendInterceptorStatus(key);
    }

    /**
     * <p>
     * 释放MafApp资源占用
     * </p>
     */
    public void release() {
        // All cleanup steps share one try block, so an exception in an earlier step skips the
        // later ones; it is logged as a warning and not rethrown.
        try {
        	
            DataLayerAdapter.release();
            OrmHandler.releaseResource();
            OrmHandler.releaseResourceAll();
            
            // 清除数据中心
            BizContextManager.getInstance().clear(); 
            
            // 清除通知窗口通道
            NotificationChannelManager.getInstance().deleteAll();
            // 清除会话
            ExitManager.getInstance().clear();
        } catch (Exception ex) {
            LogHandler.w("AppDelegate", "退出的时候异常，不影响使用 " + ex.getMessage());
        }
    }
}
