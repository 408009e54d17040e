/*
 * Base application that installs a crash handler at startup and then runs the subclass's init,
 * routing the handler's upload and cleanup hooks to this class's abstract methods.
 */
package com.torsavio.smartbaseutils.app;

import android.app.Application;

/**
 * application基类
 */
public abstract  class BaseApplication extends Application {
	private CrashHandler ueHandler;
	
    @Override
    public void onCreate() {
        super.onCreate();
        devolopMode();
        // Installed before init, so crashes thrown during subclass initialization are already
        // caught.
        initUEHandler();

        init();
    }

	private void initUEHandler() {
		ueHandler = new CrashHandler(this) {

			@Override
			public boolean submitError(String error) {
				return BaseApplication.this.submitError(error);
			}

			@Override
			public void appColosUponDeal() {
				BaseApplication.this.appCrashUponDeal();
			}
		};
		Thread.setDefaultUncaughtExceptionHandler(ueHandler);
	}

	/**
	 * 初始化
	 */
    public abstract void init();


	/**
	 * 提交错误
	 * @param error
	 * @return
	 */
	public abstract  boolean submitError(String error);
	/**
	 * 应用异常后处理
	 */
	public abstract  void appCrashUponDeal();

	private void devolopMode() {
	}
}
