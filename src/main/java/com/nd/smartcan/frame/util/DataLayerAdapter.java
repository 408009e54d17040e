/*
 * Connects the data layer to the running application. init stores the application context, passes
 * the application to DataLayerManager, registers one network-status listener with NetWorkMonitor
 * and registers a connectivity broadcast receiver. The static mListening flag is set by init and
 * cleared by release, and it decides whether the listener acts. When the network comes back while
 * listening, the listener calls WorkerThread.appToForeground. release clears the flag and
 * unregisters the receiver but leaves the NetWorkMonitor listener registered, so init must have
 * run for release to unregister anything.
 */
package com.nd.smartcan.frame.util;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.nd.smartcan.datalayer.manager.DataLayerManager;
import com.nd.smartcan.datalayer.tools.MemberWrapper;
import com.nd.smartcan.datalayer.tools.WorkerThread;
import com.nd.smartcan.frame.receiver.NetworkChangerReceiver;

/**
 * 数据层适配器
 *
 */
public final class DataLayerAdapter {

    private static final String APF_BROADCAST_PERMISSION = ".permission.appfactory.broadcast";
    private static Context mContext;
    private static NetWorkChangeListener mNetWorkChangeListener;
    /**
     * Volatile so that a write from init or release is seen by the listener callback on whatever
     * thread it runs.
     */
    private static volatile boolean mListening;
    private static NetworkChangerReceiver mNetworkChangerReceiver = new NetworkChangerReceiver();

    private DataLayerAdapter() {
        // Not called
    }

    /**
     * 初始化
     *
     * @param application 应用程序context
     */
    public static void init(Application application) {
        mContext = application.getApplicationContext();
        DataLayerManager.setApp(application);

        // The null check keeps the monitor down to a single listener when init is called more than
        // once.
        if (mNetWorkChangeListener == null) {
            mNetWorkChangeListener = new NetWorkChangeListener();
            NetWorkMonitor.instance().registerNetWorkStatusChangeInform(mNetWorkChangeListener);
        }
        mListening = true;

        //启动广播接收器，接收网络链接改变
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Only senders holding the permission formed from this package name plus the suffix can
        // deliver to this receiver; the null handler makes onReceive run on the main thread.
        mContext.registerReceiver(mNetworkChangerReceiver, filter, mContext.getPackageName() + APF_BROADCAST_PERMISSION, null);
    }

    /**
     * 释放
     */
    public static void release() {
        mListening = false;
        if (mContext != null && mNetworkChangerReceiver != null) {
            mContext.unregisterReceiver(mNetworkChangerReceiver);
        }
    }

    /**
     * 设置会员服务
     *
     * @param iMember 会员服务
     */
    public static void setMember(IMember iMember) {
        MemberWrapper.instance().setImplement(iMember);
    }

    /**
     * 网络状态改变监听类
     *
     */
    public static final class NetWorkChangeListener implements NetWorkMonitor.INetWorkStatusChangeListener {
        @Override
        public void onNetWorkChange(boolean hasNet) {
            // Both conditions are required, so once release has run, network recovery no longer
            // triggers anything.
            if (hasNet && mListening) {
                WorkerThread.appToForeground();
            }
        }
    }
}
