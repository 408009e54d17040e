/*
 * Wraps one CacheProxy as a refresh job that CacheExpireChecker can run. trigger merges optional
 * post parameters into the proxy's HTTP client and sets the force flag. It then requests pages
 * until one fails or the last page arrives, passing each successful page to the optional success
 * callback. The completion block runs only when every page succeeded, and the proxy's page is not
 * reset before the requests start.
 */
package com.nd.smartcan.datalayer.cache;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.datalayer.interfaces.ICallBackBlock;

import java.util.Map;

import org.json.JSONException;

public class CacheExpireCheckerTask {
    /**
     * trigger uses this proxy without a null check, so it must be set; only the name getters fall
     * back to "" when it is null.
     */
    CacheProxy mCacheProxy;
    CacheProxy.CacheProxyCallBackResult mOnRequestSuccess;
    ICallBackBlock.IVoidBlock mOnComplete;
    boolean mTriggerAtStart;

    /**
     * 是否在注册时马上触发一次
     */
    public boolean isTriggerAtStart() {
        return mTriggerAtStart;
    }

    /**
     * 设置是否在注册时马上触发一次
     * @param triggerAtStart 设置
     */
    public void setTriggerAtStart(boolean triggerAtStart) {
        this.mTriggerAtStart = triggerAtStart;
    }

    public CacheExpireCheckerTask(CacheProxy cacheProxy) {
        mCacheProxy = cacheProxy;
    }

    public CacheExpireCheckerTask(
            CacheProxy cacheProxy,
            CacheProxy.CacheProxyCallBackResult callback,
            ICallBackBlock.IVoidBlock complete) {
        mCacheProxy = cacheProxy;
        mOnRequestSuccess = callback;
        mOnComplete = complete;
    }

    public String getApiNs() {
        if (mCacheProxy != null) {
            return mCacheProxy.getApiNs();
        }
        return "";
    }

    public String getApiName() {
        if (mCacheProxy != null) {
            return mCacheProxy.getApiName();
        }
        return "";
    }

    /**
     * 触发任务
     * @param data 任务的参数
     * @return Boolean 是否成功
     */
    public boolean trigger(Map<String, Object> data) {
        return trigger(data, false);
    }

    /**
     * 触发任务
     * @param data 任务的参数
     * @param isForceRefresh 是否强制刷新
     * @return Boolean 是否成功
     */
    public boolean trigger(Map<String, Object> data, boolean isForceRefresh) {
        // A JSONException while merging the parameters is only logged, and the request still goes
        // ahead.
        if (data != null) {
            try {
                mCacheProxy.httpClient().addPostDictionary(data);
            } catch (JSONException e) {
                Logger.w(getClass(), e.getMessage()+"");
            }
        }
        // Set before the loop so that the flag applies to every page request made in this run.
        mCacheProxy.setForceRequest(isForceRefresh);
        boolean success = true;
        do {
            CacheProxyResult result = mCacheProxy.sendRequestWithRefreshCallBack(null);
            if (!result.success()) {
                success = false;
                break;
            } else {
                // Only list-cache mode pages through results: a result with more rows than the
                // page size means more data remains. For example, with page size 20, a count of 21
                // moves to the next page and a count of 20 ends the loop; other modes always stop
                // after one successful request.
                if (mCacheProxy.getCacheMode() == CacheMode.listCache && result.count() > mCacheProxy.getPageSize()) {
                    if (mOnRequestSuccess != null) {
                        mOnRequestSuccess.CallBackResult(result);
                    }
                    mCacheProxy.nextPage();
                } else {
                    if (mOnRequestSuccess != null) {
                        mOnRequestSuccess.CallBackResult(result);
                    }
                    break;
                }
            }
        } while (true);

        // A failure on any page skips the completion block, even though the success callback has
        // already fired for the earlier pages.
        if (success) {
            if (mOnComplete != null) {
                mOnComplete.triggerBlock();
            }
        }
        return success;
    }
}
