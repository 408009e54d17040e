/*
 * Lazily creates one NetworkClientOkImp per factory, using double-checked locking on a volatile
 * field, so concurrent first calls still share a single instance.
 */
package com.nd.android.smartcan.networkimp;

/**
 * NetworkClientOkImp 的工厂
 */
public class NetworkClientOkImpFactory {
    private volatile INetworkClientOkImpl mClient;

    /**
     * 共用一个 NetworkClientOkImp（其中的 OkHttpClient 和缓存只建一次）
     */
    public INetworkClientOkImpl create() {
        if (mClient == null) {
            synchronized (this) {
                if (mClient == null) {
                    mClient = new NetworkClientOkImp();
                }
            }
        }
        return mClient;
    }
}
