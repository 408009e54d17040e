/*
 * Adapts a CacheProxy to the DataSourceBase paging contract by turning each CacheProxyResult into
 * an IDataResult that is appended to the accumulated results. Before each request, the page
 * number, the page size and the previous result's last sequence are pushed into the proxy. Data is
 * then taken from the cache, the server or both, depending on the force flag, the network state
 * and the cache result's RequestStat. Synchronous calls return on the caller's thread, while
 * retrieveDataAsync and nextPageAsync run on the network executor and report through the listener,
 * finishing with done. All paths share mCurrentResult, which holds the latest result.
 */
package com.nd.smartcan.datalayer.cache;

import android.util.Log;

import com.nd.smartcan.commons.util.helper.ExecutorsHelper;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.datalayer.DataSourceBase;
import com.nd.smartcan.datalayer.exception.SdkException;
import com.nd.smartcan.datalayer.interfaces.IDataResult;
import com.nd.smartcan.datalayer.interfaces.IDataSource;
import com.nd.smartcan.datalayer.tools.SdkEnvironment;

import java.util.Map;

/**
 * 一次数据请求=CacheProxyDataSource实例(po)+CacheProxyResult实例
 * cache：先获取cache的第一页，开始分页
 * 获取下一页：next page的时候找cache，若cache页面少于page size则取server。
 * 获取server，更新cache
 */
public class CacheProxyDataSource extends DataSourceBase {
    static final String TAG = CacheProxyDataSource.class.getSimpleName();
    private CacheProxy mCp;

    public CacheProxyDataSource(CacheProxy cp) {
        mCp = cp;
    }

    /**
     * __page arrives 1-based and is stored one lower because each request path increments mPage
     * before use: "__page"=3 stores 2, and the next prepare sends page 3. A non-numeric value for
     * __page or __count throws NumberFormatException; any other parameter is passed to the proxy.
     */
    public void bindArgument(String parameter, Object argument) {
        if(parameter.equals("__page")){
            mPage = Integer.parseInt(argument.toString()) - 1;
        }else if(parameter.equals("__count")){
            mPageSize = Integer.parseInt(argument.toString());
        }else{
            mCp.bindArgument(parameter, argument);
        }
    }

    /**
     * When a completion is given it is invoked right after the synchronous result is built, and
     * again whenever the proxy invokes the refresh callback. A successful refresh is parked in
     * mRefreshResult rather than replacing the page already built.
     */
    public void nextPageWithCompletion(final IDataSource.IDataSourceComplete completion) {
        final IDataSource.IDataSourceComplete mCompletion = completion;
        mCurrentResult = nextPage(new CacheProxy.CacheProxyCallBackResult() {
            @Override
            public void CallBackResult(CacheProxyResult result) {
                if (result.success()) {
                    mRefreshResult = result;
                }
                if (mCompletion != null) {
                    mCompletion.completion(CacheProxyDataSource.this);
                }
            }
        });
        Logger.d(getClass(), "result stat=" + mCurrentResult.getRequestStat());
        makeResult();
        if (completion != null) {
            completion.completion(this);
        }
    }

    /**
     * Holds a successful refreshed result from the proxy callback until useRefreshResult swaps it
     * in.
     */
    private CacheProxyResult mRefreshResult = null;
    private CacheProxyResult mCurrentResult = null;

    /**
     * Applies the same paging setup as prepare, then sends the request with the given refresh
     * callback and returns the proxy's immediate result.
     */
    public CacheProxyResult nextPage(
            CacheProxy.CacheProxyCallBackResult callBack) {
        mPage++;
        if (mCurrentResult != null) {
            String lastSeq = mCurrentResult.lastSeq();
            mCp.setNextPageWithLastSeq(lastSeq);
        }
        mCp.setPage(mPage);
        mCp.setPageSize(mPageSize);
        CacheProxyResult result = mCp.sendRequestWithRefreshCallBack(callBack);
        return result;
    }

    /**
     * 利用 CacheProxyResult 构造成 IDataResult
     */
    private void makeResult() {
        // Builds mResult from mCurrentResult without a null check, so callers must set
        // mCurrentResult first.
        mResult = mCurrentResult.makeDataResultFromList();
        mResult.setTotal(mCurrentResult.totalRows());
        mResult.setPage(mCurrentResult.page());
        mResult.setPageSize(mPageSize);
        mResult.setHasNextSource(false);
        mResult.setAlias(mAlias);
        mResult.setActionField(mActionField);
        mResult.setGlobal(this.mCurrentResult.getGlobalVar());
        // A short page means no more rows here: page size 20 with 12 rows disables loading more,
        // while 20 rows keeps it enabled.
        if (mPageSize > mCurrentResult.count()) {
            Logger.d(getClass(), "nextPage pagesize=" + mPageSize
                    + " count=" + mCurrentResult.count() + " can't load more.");
            mResult.setCanLoadMoreInCurrentDs(false);
        } else {
            Logger.d(getClass(), "nextPage pagesize=" + mPageSize
                    + " count=" + mCurrentResult.count() + " can load more.");
            mResult.setCanLoadMoreInCurrentDs(true);
        }
        // Each call appends, so the paths that start over call reset or clearAllResult first.
        addToAllResult(mResult);
    }

    public boolean hasRefreshResult() {
        return mRefreshResult != null;
    }

    public void useRefreshResult() {
        if (mRefreshResult == null) {
            return;
        }
        // reset runs before the swap so that the accumulated results restart from the refreshed
        // page; mPage then follows the page number the refresh reported.
        reset();
        mCurrentResult = mRefreshResult;
        makeResult();
        mPage = mCurrentResult.page();
        mRefreshResult = null;
    }

    public boolean cacheExpire() {
        // Requires mCurrentResult to be set; true when cached data was served but marked as
        // needing a refresh.
        return mCurrentResult.getRequestStat() == CacheProxyResult.RequestStat.useCacheNeedRefresh;
    }

    public void setForceRequest(boolean force){
        mCp.setForceRequest(force);
    }

    /**
     * 同步方法，获取数据对象
     * @param isForceRequest  是否忽略缓存，直接请求
     *
     * @return 获取的数据封装对象
     * @throws SdkException 异常类
     */
    public IDataResult retrieveData(boolean isForceRequest) throws SdkException {
        // prepare increments mPage, so each call requests the page after the previous one.
        prepare();
        return fetchDataCommon(isForceRequest);
    }

    /**
     * 通用的获取数据方法
     * @param isForceRequest 是否强制刷新
     * @return 数据对象
     * @throws SdkException 异常类
     */
    private IDataResult fetchDataCommon(boolean isForceRequest) throws SdkException {
        // 先尝试从缓存中取
        CacheProxyResult cacheProxyResult = null;
        CacheProxyResult serverResult = null;
        if(!isForceRequest){
            cacheProxyResult = queryCache();
            boolean bConnnect = SdkEnvironment.isNetworkAvailable();
            // Cached data is returned without a network call when its state is useCache, or in any
            // cached state when no network is available.
            if(null != cacheProxyResult && (cacheProxyResult.mRequestStat == CacheProxyResult.RequestStat.useCache || !bConnnect)){
                // 缓存有，且缓存正常则直接返回
                // 没网络其实就走cache数据
                mCurrentResult = cacheProxyResult;
                makeResult();
                return mAllResult;
            }
            // 缓存有，但缓存爆了，或者缓存没有，则从网络取
        }
        // 从网络取
        mCp.setForceRequest(isForceRequest);
        serverResult = queryServer();
        // Both requestSuccess and incrementFinish count as a server success.
        if(null != serverResult && (serverResult.mRequestStat == CacheProxyResult.RequestStat.requestSuccess
                || serverResult.mRequestStat == CacheProxyResult.RequestStat.incrementFinish)){
            mCurrentResult = serverResult;
            makeResult();
            return mAllResult;
        }
        // 出错的情况：没有缓存数据则throw 异常，否则返回缓存数据
        if(null == cacheProxyResult){
            throw newSdkException(serverResult != null? serverResult : cacheProxyResult);
        }
        // 相当于进入 useCacheNeedRefresh 分支
        mCurrentResult = cacheProxyResult;
        makeResult();
        return mAllResult;
    }

    private SdkException newSdkException(CacheProxyResult cacheProxyResult) {
        if(null != cacheProxyResult){
            // Every SdkException raised by this class uses error code 21.
            return new SdkException(21, cacheProxyResult.mRequestStat.name(), cacheProxyResult.getException());
        }else{
            return new SdkException(21, "proxyresult is null");
        }
    }

    /**
     * Passing the previous result's last sequence lets the proxy continue after the last row
     * already seen.
     */
    private void prepare() {
        mPage++;
        if (mCurrentResult != null) {
            String lastSeq = mCurrentResult.lastSeq();
            mCp.setNextPageWithLastSeq(lastSeq);
        }
        mCp.setPage(mPage);
        mCp.setPageSize(mPageSize);
    }

    private CacheProxyResult queryCache() {
        return mCp.getCacheResult();
    }
    private CacheProxyResult queryServer() {
        return mCp.getServerResult();
    }

    /**
     * Returns null for any state other than incrementFinish; on success it returns only this
     * page's mResult, whereas fetchDataCommon returns the accumulated results.
     */
    public IDataResult sendIncrementRequest(boolean isForceRequest){
        prepare();
        mCp.setForceRequest(isForceRequest);
        this.mCurrentResult = mCp.sendIncrementRequest();
        if(this.mCurrentResult.getRequestStat() == CacheProxyResult.RequestStat.incrementFinish){
            makeResult();
            return mResult;
        }else{
            return null;
        }
    }

    @Override
    public void retrieveDataAsync(IDataSource.IDataSourceRetrieveListener listener, boolean isForceRequest) {
        prepare();
        retrieveFirstPage(listener, isForceRequest);
    }

    @Override
    public IDataResult nextPage(boolean force) throws SdkException {
        prepareNextPage();
        return retrieveData(force);
    }

    @Override
    public void nextPageAsync(IDataSource.IDataSourceRetrieveListener listener) {
        Log.d(TAG, "nextPageAsync");
        prepareNextPage();
        retrieveNextPage(listener);
    }

    /**
     * HttpClient翻页
     */
    public void prepareNextPage() {
        mCp.nextPage();
        if (mCurrentResult != null) {
            String lastSeq = mCurrentResult.lastSeq();
            mCp.setNextPageWithLastSeq(lastSeq);
        }
    }

    /**
     * 获取下一页接口
     *
     * @param listener 回调接口
     */
    private void retrieveNextPage(final IDataSource.IDataSourceRetrieveListener listener) {
        ExecutorsHelper.instance().getNetworkExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Any non-empty cached page is delivered without a server call, and done is sent
                // before returning.
                mCurrentResult = queryCache();
                if (isCurrentResultExist()) {//存在缓存
                    makeResult();
                    refreshHaveNextPage();
                    listener.onCacheDataRetrieve(CacheProxyDataSource.this, mResult, cacheExpire(), null);
                    listener.done(CacheProxyDataSource.this);
                    return;
                }

                mCurrentResult = queryServer();
                // Here only requestSuccess counts as success, and a failure is reported with an
                // exception whose message is empty.
                if(mCurrentResult.mRequestStat == CacheProxyResult.RequestStat.requestSuccess){
                    makeResult();
                    refreshHaveNextPage();
                    listener.onServerDataRetrieve(CacheProxyDataSource.this, mResult, null);
                }else {
                    listener.onServerDataRetrieve(CacheProxyDataSource.this, null, new SdkException(21, ""));
                }

                listener.done(CacheProxyDataSource.this);
            }
        });
    }

    /**
     * 刷新DataSource是否还有下一页
     */
    private void refreshHaveNextPage(){
        if (null != mResult && null != mResult.allItems()) {
            mHaveNextPage = haveNextPage(mResult.allItems().size());
        }
    }

    /**
     * 是否可以翻页数据
     *
     * @param size 列表大小
     * @return 如果取出列表中的条目数小于每次请求的分页大小，表示无更多数据，返回false；否则true
     */
    private boolean haveNextPage(int size) {
        // With mLastPageCondition 0 only an empty page ends paging; otherwise a page shorter than
        // mPageSize ends it, so 15 items with page size 20 gives false.
        if (mLastPageCondition == 0) {// <=0
            return size > 0;
        } else {
            return size >= mPageSize;// < pageSize
        }
    }

    /**
     * 获取第一页
     *
     * @param listener 回调接口
     * @param isForceRequest 是否强制请求
     */
    private void retrieveFirstPage(final IDataSource.IDataSourceRetrieveListener listener, final boolean isForceRequest) {
        ExecutorsHelper.instance().getNetworkExecutor().execute(new Runnable() {
            @Override
            public void run() {
                mCurrentResult = queryCache();
                if (isCurrentResultExist()) {//存在缓存
                    clearAllResult();
                    makeResult();
                    listener.onCacheDataRetrieve(CacheProxyDataSource.this, mResult, cacheExpire(), null);
                }

                // Cached data is delivered first, and the server is still queried when the request
                // is forced, when no cache exists or when the cache is useCacheNeedRefresh. In
                // those cases the listener can receive both a cache and a server callback.
                if(isForceRequest || !isCurrentResultExist() || mCurrentResult.mRequestStat == CacheProxyResult.RequestStat.useCacheNeedRefresh){
                    mCp.setForceRequest(isForceRequest);
                    mCurrentResult = queryServer();
                    if (mCurrentResult.mRequestStat == CacheProxyResult.RequestStat.requestSuccess) {
                        // The results are cleared first so that the server page replaces the
                        // cached first page instead of being appended to it.
                        clearAllResult();
                        makeResult();
                        listener.onServerDataRetrieve(CacheProxyDataSource.this, mResult, null);
                    } else {
                        SdkException e = newSdkException(mCurrentResult);
                        listener.onServerDataRetrieve(CacheProxyDataSource.this, null, e);
                    }
                }

                listener.done(CacheProxyDataSource.this);
            }
        });
    }

    /**
     * 判断当前结果集是否存在缓存
     *
     * @return 如果缓存不存在或为空，返回false；否则返回true
     */
    private boolean isCurrentResultExist(){
        if(null == mCurrentResult){
            return false;
        }
        boolean isListDataExist = !(null == mCurrentResult.mListData || mCurrentResult.mListData.isEmpty());
        boolean isMapDataExist = !(null == mCurrentResult.mRecord || mCurrentResult.mRecord.isEmpty());
        // A result counts as existing when either its list data or its single record is non-empty.
        return isListDataExist || isMapDataExist;
    }

    public boolean haveNextPage() {
        return mHaveNextPage;
    }

    @Override
    public void setOptions(Map<String, Object> options) {
        // Options are delegated to the proxy; without a proxy the setters do nothing and
        // getOptions returns null.
        if (mCp != null) {
            mCp.setOptions(options);
        }
    }

    @Override
    public Map<String, Object> getOptions() {
        if (mCp != null) {
            return mCp.getOptions();
        }
        return null;
    }

    @Override
    public void clearOptions() {
        if (mCp != null) {
            mCp.clearOptions();
        }
    }
}
