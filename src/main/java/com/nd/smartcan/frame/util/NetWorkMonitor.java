package com.nd.smartcan.frame.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners when the network comes or goes; NetworkChangerReceiver feeds it the
 * system's connectivity broadcasts.
 */
public final class NetWorkMonitor {

    private static final NetWorkMonitor INSTANCE = new NetWorkMonitor();
    private final List<INetWorkStatusChangeListener> mListeners = new CopyOnWriteArrayList<>();

    private NetWorkMonitor() {
    }

    public static NetWorkMonitor instance() {
        return INSTANCE;
    }

    public void registerNetWorkStatusChangeInform(INetWorkStatusChangeListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterNetWorkStatusChangeInform(INetWorkStatusChangeListener listener) {
        mListeners.remove(listener);
    }

    /**
     * The type of the active network (ConnectivityManager.TYPE_WIFI is 1, TYPE_MOBILE 0), or -1
     * when there is none.
     */
    public int getCurrentType() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    /**
     * Tells every listener whether a network is now usable.
     */
    public void onNetWorkChange() {
        NetworkInfo info = activeNetwork();
        boolean hasNet = info != null && info.isConnected();
        for (INetWorkStatusChangeListener listener : mListeners) {
            listener.onNetWorkChange(hasNet);
        }
    }

    private static NetworkInfo activeNetwork() {
        Context context = AppContextUtils.getContext();
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public interface INetWorkStatusChangeListener {
        void onNetWorkChange(boolean hasNet);
    }
}
