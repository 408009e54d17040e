/*
 * Keeps one process-wide registry of session contexts, caching each by id in a map and falling
 * back to the configured storage for ids not yet cached. Each context created here gets the
 * storage set at that moment, and clear empties the cache and closes the storage.
 */
package com.nd.smartcan.commons.util.dataRelay;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * 上下文管理
 */
public final class BizContextManager {

    /**
     * volatile makes the double-checked creation in getInstance hand a fully built instance to
     * other threads.
     */
    private static volatile BizContextManager instance;

    // 存储
    private IBizContextStorage mBizContextStorage = null;

    private final HashMap<String, IBizContext> mDataMap = new HashMap<String, IBizContext>();

    private BizContextManager() {
        super();
    }

    //加锁实现单例
    public static BizContextManager getInstance() {
        if (instance == null) {
            synchronized (BizContextManager.class) {
                if (instance == null) {
                    instance = new BizContextManager();
                }
            }
        }

        return instance;
    }

    /**
     * 设置存储器
     */
    public boolean setStorage(IBizContextStorage storage) {
        // A null storage is refused, and a new storage affects only contexts created or loaded
        // after the call.
        if (storage == null) {
            return false;
        }

        // 重新设置
        mBizContextStorage = storage;
        return true;
    }

    /**
     * 创建一个新的biz
     */
    public synchronized IBizContext createBizContext() {
        // If no storage was set, the new context falls back to its own memory storage.
        IBizContext bc = new BizContext(mBizContextStorage);
        mDataMap.put(bc.getId(), bc);

        return bc;
    }

    /**
     * 是否存在指定biz
     */
    public synchronized boolean existBizContext(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }

        // 先找内存
        if (mDataMap.containsKey(id)) {
            return true;
        }
        // 再找存储器
        return (getBizContext(id) != null);
    }

    /**
     * 获取会话信息，不存在返回null
     */
    public synchronized IBizContext getBizContext(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }

        // 先找内存
        if (mDataMap.containsKey(id)) {
            return mDataMap.get(id);
        }

        // 再找存储器
        if (mBizContextStorage != null) {
            IBizContext bc = mBizContextStorage.getBizContext(id);
            if (bc != null) {
                // A context loaded from storage is cached, so later lookups for the same id return
                // the same object.
                mDataMap.put(id, bc);
            }

            return bc;
        }

        return null;
    }

    /**
     * 清除所有会话
     */
    public synchronized void clear() {
        // 清空所有biz缓存
        for (String key : mDataMap.keySet()) {
            (mDataMap.get(key)).clear();
        }
        // 清空biz存储
        mDataMap.clear();
        // 销毁存储器
        if (mBizContextStorage != null) {
            mBizContextStorage.close();
            // After this, new contexts get no storage until setStorage is called again.
            mBizContextStorage = null;
        }
    }

}
