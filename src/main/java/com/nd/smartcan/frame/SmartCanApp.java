/*
 * Application base class that runs the framework startup in onCreate, between the subclass hooks
 * beforeCreate and afterCreate, and releases it in onTerminate.
 */
package com.nd.smartcan.frame;

import android.app.Application;

/**
 * MafApplication基类(该类仅供应用入口类继承,用做MAF的全局初始化工作)
 * 
 */
public abstract class SmartCanApp extends Application {

    protected AppDelegate mAppDelegate;
    private boolean isUserProFile = true;

    @Override
    public final void onCreate() {
    	// 应用程序初始化
        beforeCreate();

        super.onCreate();
        mAppDelegate = new AppDelegate(this, isUserProFile);
        
        // 应用程序启动完成
        afterCreate();
    }

    @Override
    public void onTerminate() {
    	this.mAppDelegate.release();
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * Maf功能的全局初始化注册入口类注册
     * 
     * @param cls Orm类
     */
    public final void registerOrmClass(final Class<?> cls) {
        // Calls made before onCreate builds the delegate, including from beforeCreate, or with a
        // null class are ignored without notice.
        if (null != this.mAppDelegate) {
        	if (null != cls) {
        		this.mAppDelegate.registerOrmClass(cls);
        	}
        }
    }
    /**是否读取本地配置文件
     * @param isUserProFile 是否读取
     */
    public void setUserProFile(boolean isUserProFile)
	{
		this.isUserProFile = isUserProFile;
	} 
    /**
     * 应用程序启动之前
     */
    protected abstract void beforeCreate();
    
    /**
     * 应用程序启动完成
     */
    protected abstract void afterCreate();
}
