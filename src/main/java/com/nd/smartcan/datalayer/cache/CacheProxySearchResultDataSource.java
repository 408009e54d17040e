/*
 * Pages through cached list rows matching a where-condition, with placeholders filled from
 * mBindParam, through CacheProxyResult's condition query on the shared CacheProxyDb. Every
 * retrieval, sync or async, first advances mPage by one and then loads that page. makeResult turns
 * the page into mResult, copies total, page, page size, alias and action field onto it, and sets
 * mHaveNextPage from how far the pages reach against the total. Each page is also appended to the
 * accumulated results.
 */
package com.nd.smartcan.datalayer.cache;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.datalayer.DataSourceBase;
import com.nd.smartcan.datalayer.db.DbDataSource;
import com.nd.smartcan.datalayer.exception.SdkException;
import com.nd.smartcan.datalayer.interfaces.IDataResult;
import com.nd.smartcan.datalayer.interfaces.IDataSource;

/**
    	 * 搜索缓存本地list数据
    	 */
public class CacheProxySearchResultDataSource extends DataSourceBase {

    	private String mWc;
        private Api mApi;
        private boolean mMemberRestrict;

        public CacheProxySearchResultDataSource(Api api, String wc, boolean isMemberRestrcit) {
            mApi = api;
            mWc = wc;
            mMemberRestrict = isMemberRestrcit;
        }

        /**
         * The page is advanced before loading, so repeated calls move forward one page each;
         * complete receives this source.
         */
        @Override
        public void nextPageWithCompletion(final IDataSource.IDataSourceComplete complete) {

            mPage++;

            makeResult(nextPage(mPage));

            if (complete != null) {
                complete.completion(this);
            }
        }

        protected CacheProxyResult nextPage(int page) {
	    // Placeholders in mWc are filled from mBindParam on every call, so changes to the bind
	    // parameters apply to the next page loaded.
	    return CacheProxyResult.listResultWithCondition(DbDataSource.replaceArgument(mBindParam, mWc),
		    mApi, mMemberRestrict, page, getPageSize(),
		    CacheProxyDb.instance());
        }

        private void makeResult(CacheProxyResult cacheDetailResult) {
            mResult = cacheDetailResult.makeDataResultFromList();
            int total = cacheDetailResult.totalRows();
            mResult.setTotal(total);
            mResult.setPage(mPage);
            mResult.setPageSize(mPageSize);

            // This source never points to a following source, so paging ends when its own pages
            // run out.
            mResult.setHasNextSource(false);
            mResult.setAlias(mAlias);
            mResult.setActionField(mActionField);

            // More pages remain only while the pages up to this one cover fewer rows than the
            // total. For example, pageSize 20 and total 45: page 1 gives 40 < 45, so there is
            // more; page 2 gives 60 >= 45, so paging stops.
            if ((mPage + 1) * mPageSize >= total) {
                Logger.i(getClass(),
                        "nextPage pagesize=" + mPageSize + " count=" + cacheDetailResult.count() + " total=" + total
                                + " can't load more.");
                mResult.setCanLoadMoreInCurrentDs(false);
                mHaveNextPage = false;

            } else {
                Logger.i(getClass(),
                        "nextPage pagesize=" + mPageSize + " count=" + cacheDetailResult.count() + " total=" + total
                                + " can load more.");
                mResult.setCanLoadMoreInCurrentDs(true);
                mHaveNextPage = true;
            }
            addToAllResult(mResult);
        }

        @Override
        public IDataResult retrieveData(boolean deletePreviousCache) throws SdkException {

            // Advances the same shared mPage as nextPageWithCompletion, so mixing the two calls
            // still moves forward one page per call.
            mPage++;

            makeResult(nextPage(mPage));

            return mResult;
        }

        @Override
        public void retrieveDataAsync(final IDataSource.IDataSourceRetrieveListener listener, boolean deletePreviousCache) {

            // Every call starts its own thread, and the listener is called on that thread rather
            // than the caller's.
            new Thread() {

                @Override
                public void run() {

                    try {
                        // On an exception the listener gets the error as a failed load, as
                        // CacheProxyDataSource reports one, and is then told the load is done.
                        retrieveData(true);
                    } catch (Exception e) {
                        listener.onServerDataRetrieve(CacheProxySearchResultDataSource.this, null, e);
                        listener.done(CacheProxySearchResultDataSource.this);
                        return;
                    }

                    // A short page ends paging, as does a full page that reaches the total.
                    if (!mHaveNextPage || mResult.allItems().size() < getPageSize()) {
                        mHaveNextPage = false;
                    } else {
                        mHaveNextPage = true;
                    }
                    // A successful page is delivered through the cache callback, followed by done.
                    listener.onCacheDataRetrieve(CacheProxySearchResultDataSource.this, mResult, false, null);

                    listener.done(CacheProxySearchResultDataSource.this);
                }

            }.start();
        }

        @Override
        public IDataResult nextPage(boolean loadMorePageFromDs) throws SdkException {

            // Delegates to retrieveData, which loads the next page whatever loadMorePageFromDs is.
            return retrieveData(false);
        }

        @Override
        public void nextPageAsync(final IDataSource.IDataSourceRetrieveListener listener) {

            retrieveDataAsync(listener, false);
        }

        @Override
        public boolean haveNextPage() {
            return mHaveNextPage;
        }
    }
