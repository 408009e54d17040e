/*
 * Holds key/value pairs for one session, known by an id, and passes every read and write to an
 * IBizContextStorage under that id. Each entry carries an int bit mask of BizFlag values: putValue
 * and addFlag OR a flag into the stored mask, and removeFlag clears its bits. Every storage call
 * runs under the lock on the BizContext class, so contexts that share one storage never run
 * storage calls at the same time.
 */
package com.nd.smartcan.commons.util.dataRelay;

import android.text.TextUtils;

import com.nd.smartcan.commons.util.dataRelay.BizConstant.BizFlag;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.Map;
import java.util.UUID;

/**
 * 会话上下文
 */
final class BizContext implements IBizContext {
    private static final String TAG = BizContext.class.getSimpleName();

    //会话id
    private final String id;
    private IBizContextStorage mBizContextStorage;

    /**
     * 创建一个新的会话上下文信息
     */
    BizContext(IBizContextStorage bizContextStorage) {
        super();
        // A fresh random UUID keeps this context's entries apart from other contexts that share
        // the same storage.
        id = UUID.randomUUID().toString();
        // With no storage given, entries go to a new MemoryBizContextStorage used by this context
        // alone.
        if (bizContextStorage == null) {
            this.mBizContextStorage = new MemoryBizContextStorage();
        } else {
            this.mBizContextStorage = bizContextStorage;
        }
    }

    /**
     * 创建指定id的会话上下文信息
     */
    BizContext(IBizContextStorage bizContextStorage, String id) {
        super();
        this.id = id;
        if (bizContextStorage == null) {
            this.mBizContextStorage = new MemoryBizContextStorage();

        } else {
            this.mBizContextStorage = bizContextStorage;
        }
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getValue(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        // One class-wide lock serialises access for every context, not only this one.
        synchronized (BizContext.class) {
            return mBizContextStorage.getValue(id, key);
        }
    }

    @Override
    public Map<String, String> getValue(BizFlag flag) {
        if (flag == null) {
            Logger.w(TAG, "参数 不能为空");
            return null;
        }
        synchronized (BizContext.class) {
            return mBizContextStorage.getValue(id, flag.getFlagValue());
        }
    }

    @Override
    public boolean putValue(String key, String value, BizFlag flag) {
        if (TextUtils.isEmpty(key) || (flag == null)) {
            Logger.w(TAG, "参数 不能为空");
            return false;
        }
        synchronized (BizContext.class) {
            return mBizContextStorage.insert(id, key, value, getOrFlag(key, flag));
        }
    }

    @Override
    public boolean putValue(String key, String value) {
        return putValue(key, value, BizFlag.DEFAULT);
    }

    @Override
    public boolean addFlag(String key, BizFlag flag) {
        if (TextUtils.isEmpty(key) || (flag == null)) {
            Logger.w(TAG, "参数 不能为空");
            return false;
        }

        synchronized (BizContext.class) {
            // getValue takes the same class lock again, which works because Java monitors are
            // reentrant.
            if (getValue(key) == null) {
                Logger.w(TAG, "key 不存在");
                return false;
            }

            // Adding DEFAULT counts as success and writes nothing.
            if (BizFlag.DEFAULT == flag) {
                return true;
            }

            return mBizContextStorage.updateFlag(id, key, getOrFlag(key, flag));
        }
    }

    @Override
    public boolean removeFlag(String key, BizFlag flag) {
        if (TextUtils.isEmpty(key) || (flag == null)) {
            Logger.w(TAG, "参数 不能为空");
            return false;
        }

        if (BizFlag.DEFAULT == flag) {
            Logger.w(TAG, "0 无法移除");
            return false;
        }

        synchronized (BizContext.class) {
            if (getValue(key) == null) {
                Logger.w(TAG, "key 不存在");
                return false;
            }

            int oldFlag = mBizContextStorage.getFlag(id, key);

            // A mask of 0 has no bits to clear, so nothing is written.
            if (oldFlag == 0) {
                return true;
            }

            // Clears only the flag's bits: an old mask of 0b0110 with a flag value of 0b0010 gives
            // 0b0100.
            int newFlag = (~flag.getFlagValue()) & oldFlag;
            return mBizContextStorage.updateFlag(id, key, newFlag);
        }
    }

    @Override
    public boolean removeKey(String key) {
        if (TextUtils.isEmpty(key)) {
            Logger.w(TAG, "key 不能为空");
            return false;
        }

        synchronized (BizContext.class) {
            if (getValue(key) == null) {
                Logger.w(TAG, "key 不存在");
                return false;
            }
            Logger.w(TAG, "删除key" + key);
            return mBizContextStorage.delete(id, key);
        }
    }

    /**
     * The stored mask ORed with the flag keeps existing flags: 0b0001 with 0b0100 gives 0b0101.
     */
    private int getOrFlag(String key, BizFlag flag) {
        return mBizContextStorage.getFlag(id, key) | flag.getFlagValue();
    }

    @Override
    public void clear() {
    }

}
