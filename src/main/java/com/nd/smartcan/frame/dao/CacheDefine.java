/*
 * Wraps a cache proxy and a paging CacheProxyDataSource for one api id, so DAO code can load
 * cached and server rows as entities of a given class. A DataLayer builds the proxy from the
 * define as a list or detail request, sets its optional fields and makes a data source over it.
 * ListDataLayer pages rows, while DetailDataLayer resets before every fetch and keeps only the
 * first row. Each request first re-reads the api id from the define, and async results are
 * converted on the reporting thread, then handed to the caller's listener through deliver.
 */
package com.nd.smartcan.frame.dao;

import android.os.Handler;

import com.nd.smartcan.datalayer.cache.Api;
import com.nd.smartcan.datalayer.cache.CacheProxy;
import com.nd.smartcan.datalayer.cache.CacheProxyDataSource;
import com.nd.smartcan.datalayer.cache.CacheProxyFactory;
import com.nd.smartcan.datalayer.exception.SdkException;
import com.nd.smartcan.datalayer.interfaces.IDataLayer;
import com.nd.smartcan.datalayer.interfaces.IDataResult;
import com.nd.smartcan.datalayer.interfaces.IDataSource;
import com.nd.smartcan.datalayer.network.HttpWrapper;
import com.nd.smartcan.datalayer.tools.PojoConverter;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.model.DataSourceDefine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The data layers of CacheDao: a DataSourceDefine turned into a cache proxy (CacheProxyImpl over
 * the define's api) and a CacheProxyDataSource that pages it, with rows converted to T. Listener
 * calls go to the listener's looper handler when it gives one.
 */
public final class CacheDefine {

    private CacheDefine() {
    }

    /**
     * Callbacks for a single entity, fed by DetailDataLayer.retrieveDataAsync; when
     * getCallBackLooperHandler returns a handler, every callback is posted to it, otherwise it
     * runs on the thread that reported the result.
     */
    public interface IDataRetrieveListener<T> {
        void onCacheDataRetrieve(T t, boolean isExpire);

        void onServerDataRetrieve(T t);

        void done();

        void onException(Exception e);

        Handler getCallBackLooperHandler();
    }

    /**
     * The list form of the same callbacks, fed by ListDataLayer; info is the result's global map.
     */
    public interface IListDataRetrieveListener<T> {
        void onCacheDataRetrieve(List<T> rows, Map<String, Object> info, boolean isExpire);

        void onServerDataRetrieve(List<T> rows, Map<String, Object> info);

        void done();

        void onException(Exception e);

        Handler getCallBackLooperHandler();
    }

    /**
     * The proxy is fixed for the layer's life while reset replaces the data source, so code must
     * read mDataSource at call time rather than keep a reference to it.
     */
    abstract static class DataLayer<T> implements IDataLayer {
        /**
         * Holds the api id that syncApi reads before each request.
         */
        private final DataSourceDefine mDefine;
        private final Class<T> mEntityClass;
        private final CacheProxy mProxy;
        /**
         * Not final because reset swaps it; bindArgument and every request go through it.
         */
        CacheProxyDataSource mDataSource;

        /**
         * The list flag picks the proxy factory: true from ListDataLayer, false from
         * DetailDataLayer. The data source is made last, over the proxy with its optional fields
         * already set.
         */
        DataLayer(Api apiId, DataSourceDefine define, Class<T> entityClass, boolean list) {
            mDefine = define.withApiId(apiId);
            mEntityClass = entityClass;
            HttpWrapper http = new HttpWrapper(define.getApi());
            mProxy = list ? CacheProxyFactory.initListRequestWithHttpWrapper(http, apiId)
                    : CacheProxyFactory.initDetailRequestWithHttpWrapper(http, apiId);
            putOptional("keyField", define.getKeyField());
            putOptional("sortField", define.getSortField());
            putOptional("encrypt", define.getEncrypt());
            mDataSource = newDataSource();
        }

        /**
         * Skips null and the empty string, so an unset key or sort field is not sent to the proxy;
         * any other value, such as a Boolean, is passed on.
         */
        private void putOptional(String name, Object value) {
            if (value != null && !"".equals(value)) {
                mProxy.setOptionalParam(name, value);
            }
        }

        /**
         * A page size of zero or below is ignored and the data source keeps its own; a define with
         * pagesize 20 sets a page size of 20.
         */
        private CacheProxyDataSource newDataSource() {
            CacheProxyDataSource dataSource = new CacheProxyDataSource(mProxy);
            if (mDefine.getPagesize() > 0) {
                dataSource.setPageSize(mDefine.getPagesize());
            }
            return dataSource;
        }

        /**
         * The api id may be changed on the define after the layer was made; each request uses the
         * current one.
         */
        void syncApi() {
            // Every request method of the subclasses calls this first, so a changed api id takes
            // effect on the next request.
            mProxy.init(mProxy.httpClient(), mDefine.getApiId());
        }

        public IDataLayer getDataLayer() {
            return this;
        }

        public DataSourceDefine getDataSourceDefine() {
            return mDefine;
        }

        @Override
        public void bindArgument(String parameter, Object argument) {
            mDataSource.bindArgument(parameter, argument);
        }

        /**
         * A null map binds nothing; otherwise each entry is bound in turn.
         */
        public void applyParam(Map<String, Object> param) {
            if (param == null) {
                return;
            }
            for (Map.Entry<String, Object> entry : param.entrySet()) {
                bindArgument(entry.getKey(), entry.getValue());
            }
        }

        public void setOptions(Map<String, Object> options) {
            mDataSource.setOptions(options);
        }

        /**
         * Back to the first page; the bound params stay.
         */
        public void reset() {
            // Options are read before the swap, because newDataSource sets none on the new data
            // source.
            Map<String, Object> options = mDataSource.getOptions();
            // The last-seq mark lives on the proxy, which outlives the data source, so it is set
            // back here as well.
            mProxy.setNextPageWithLastSeq("");
            mDataSource = newDataSource();
            mDataSource.setOptions(options);
        }

        /**
         * Never returns null: a null result or one without items gives an empty list; otherwise
         * each row map becomes one entity, in the result's order.
         */
        List<T> toEntities(IDataResult result) {
            List<T> list = new ArrayList<>();
            if (result != null && result.allItems() != null) {
                for (Map<String, Object> row : result.allItems()) {
                    list.add(PojoConverter.map2pojo(row, mEntityClass));
                }
            }
            return list;
        }

        /**
         * A DaoException passes through, a ResourceException cause is wrapped to keep its status
         * and extra error info, and anything else gets the SdkException code or -1. For example an
         * SdkException with code 500 and no such cause becomes DaoException(500, its message).
         */
        static DaoException toDaoException(Exception e) {
            if (e instanceof DaoException) {
                return (DaoException) e;
            }
            if (e.getCause() instanceof ResourceException) {
                return new DaoException((ResourceException) e.getCause());
            }
            int code = e instanceof SdkException ? ((SdkException) e).getCode() : -1;
            return new DaoException(code, e.getMessage());
        }

        /**
         * With no handler the call runs at once on the current thread; with one it is posted and
         * may not have run yet when deliver returns.
         */
        static void deliver(Handler handler, Runnable call) {
            if (handler == null) {
                call.run();
            } else {
                handler.post(call);
            }
        }
    }

    public static class ListDataLayer<T> extends DataLayer<T> {

        public ListDataLayer(Api apiId, DataSourceDefine define, Class<T> entityClass) {
            super(apiId, define, entityClass, true);
        }

        /**
         * All rows loaded since the last reset.
         */
        public List<T> retrieveData(boolean isForceRequest) throws DaoException {
            syncApi();
            try {
                // Only SdkException is converted; other exceptions pass up unchanged.
                return toEntities(mDataSource.retrieveData(isForceRequest));
            } catch (SdkException e) {
                throw toDaoException(e);
            }
        }

        public List<T> nextPage(boolean isForceRequest) throws DaoException {
            syncApi();
            try {
                return toEntities(mDataSource.nextPage(isForceRequest));
            } catch (SdkException e) {
                throw toDaoException(e);
            }
        }

        public void retrieveDataAsync(IListDataRetrieveListener<T> listener, boolean isForceRequest) {
            syncApi();
            mDataSource.retrieveDataAsync(adapt(listener), isForceRequest);
        }

        public void nextPageAsync(IListDataRetrieveListener<T> listener) {
            syncApi();
            mDataSource.nextPageAsync(adapt(listener));
        }

        private IDataSource.IDataSourceRetrieveListener adapt(final IListDataRetrieveListener<T> listener) {
            final Handler handler = listener.getCallBackLooperHandler();
            return new IDataSource.IDataSourceRetrieveListener() {
                @Override
                public void onCacheDataRetrieve(IDataSource dataSource, final IDataResult result, final boolean isExpire,
                                                Exception e) {
                    // Rows are converted before posting, so the listener's thread receives a ready
                    // list.
                    final List<T> rows = toEntities(result);
                    deliver(handler, new Runnable() {
                        @Override
                        public void run() {
                            listener.onCacheDataRetrieve(rows, result.getGlobal(), isExpire);
                        }
                    });
                }

                @Override
                public void onServerDataRetrieve(IDataSource dataSource, final IDataResult result, final Exception e) {
                    // On error rows stay null and only onException fires, so one server result
                    // never triggers both onServerDataRetrieve and onException.
                    final List<T> rows = e == null ? toEntities(result) : null;
                    deliver(handler, new Runnable() {
                        @Override
                        public void run() {
                            if (e != null) {
                                listener.onException(toDaoException(e));
                            } else {
                                listener.onServerDataRetrieve(rows, result.getGlobal());
                            }
                        }
                    });
                }

                @Override
                public void done(IDataSource dataSource) {
                    deliver(handler, new Runnable() {
                        @Override
                        public void run() {
                            listener.done();
                        }
                    });
                }
            };
        }
    }

    /**
     * Every get and retrieveDataAsync resets the data source first, so each call starts from the
     * first page with the options kept.
     */
    public static class DetailDataLayer<T> extends DataLayer<T> {

        public DetailDataLayer(Api apiId, DataSourceDefine define, Class<T> entityClass) {
            super(apiId, define, entityClass, false);
        }

        /**
         * The entity, or null when there is none.
         */
        public T get(boolean isForceRequest) throws DaoException {
            syncApi();
            reset();
            try {
                return first(mDataSource.retrieveData(isForceRequest));
            } catch (SdkException e) {
                throw toDaoException(e);
            }
        }

        /**
         * An empty or null result gives null; rows after the first are dropped.
         */
        private T first(IDataResult result) {
            List<T> list = toEntities(result);
            return list.isEmpty() ? null : list.get(0);
        }

        public void retrieveDataAsync(final IDataRetrieveListener<T> listener, boolean isForceRequest) {
            syncApi();
            reset();
            // The handler is read once here; the callbacks mirror ListDataLayer.adapt but hand
            // over a single entity.
            final Handler handler = listener.getCallBackLooperHandler();
            mDataSource.retrieveDataAsync(new IDataSource.IDataSourceRetrieveListener() {
                @Override
                public void onCacheDataRetrieve(IDataSource dataSource, IDataResult result, final boolean isExpire,
                                                Exception e) {
                    final T t = first(result);
                    deliver(handler, new Runnable() {
                        @Override
                        public void run() {
                            listener.onCacheDataRetrieve(t, isExpire);
                        }
                    });
                }

                @Override
                public void onServerDataRetrieve(IDataSource dataSource, IDataResult result, final Exception e) {
                    final T t = e == null ? first(result) : null;
                    deliver(handler, new Runnable() {
                        @Override
                        public void run() {
                            if (e != null) {
                                listener.onException(toDaoException(e));
                            } else {
                                listener.onServerDataRetrieve(t);
                            }
                        }
                    });
                }

                @Override
                public void done(IDataSource dataSource) {
                    deliver(handler, new Runnable() {
                        @Override
                        public void run() {
                            listener.done();
                        }
                    });
                }
            }, isForceRequest);
        }
    }
}
