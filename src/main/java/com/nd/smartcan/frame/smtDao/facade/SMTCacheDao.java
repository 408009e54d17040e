/*
 * Maps a REST resource to entity objects of type T, with a local cache in front of it. Each call
 * copies the base request built at construction, adds the caller's params, extend info, a cache
 * mode and a network flag, runs the copy through a DaoClient and converts the returned rows to T
 * with PojoConverter. Reads prefer the response's cached rows and fall back to its network rows,
 * while writes always go to the network. list stores the request, page number and last sequence it
 * used so that nextPage can rebuild the next request from them, so list must run before nextPage
 * on the same instance. The cache methods query BusinessCache directly, using table names and
 * member ids derived from the base request or the last list request.
 */
package com.nd.smartcan.frame.smtDao.facade;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.smartcan.commons.util.language.Json2Std;
import com.nd.smartcan.commons.util.language.MapHelper;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.datalayer.tools.PojoConverter;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.smtDao.DaoClient;
import com.nd.smartcan.frame.smtDao.DaoHeader;
import com.nd.smartcan.frame.smtDao.DaoRequest;
import com.nd.smartcan.frame.smtDao.DaoResponse;
import com.nd.smartcan.frame.smtDao.DaoUtils;
import com.nd.smartcan.frame.smtDao.cache.BusinessCache;
import com.nd.smartcan.frame.smtDao.cache.IDataRetrieveListener;
import com.nd.smartcan.frame.smtDao.cache.IListDataRetrieveListener;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 缓存数据接口
 * <p/>
 * 请求方式请看DaoRequest
 *
 * @param <T> 实体类型
 */
@SuppressWarnings({"unchecked", "FieldCanBeLocal"})
public abstract class SMTCacheDao<T> {
    private static final String TAG = SMTCacheDao.class.getSimpleName();
    // Base request built once at construction. Every call derives a new request from it with
    // newBuilder, and it is not reassigned after construction.
    private DaoRequest mRequest;
    // Sequence read from the last list or page response's cache global, or empty when the response
    // carried none. It is sent as lastSeq on the next page.
    private String mLastSeq = "";
    // Request used by the last list or nextPage call. It is null until list runs, which makes
    // nextPage log and stop. Its extend info also supplies pageSize and member_id to the
    // list-cache queries.
    private DaoRequest mListRequest;
    // Page number of mListRequest. It starts from the page extend info given to list, or 0 if
    // absent, and each nextPage raises it by one.
    private int mPage;
    private BusinessCache mBusinessCache;

    protected SMTCacheDao(Context context, String url) {
        init(context, null, null, url);
    }

    protected SMTCacheDao(Context context, String name, String ns, String url) {
        init(context, name, ns, url);
    }

    // Uses the given request as the base as it is: getUrl is not called and name/ns are not
    // derived. The cache is built after mRequest is set because getDbName reads it.
    protected SMTCacheDao(DaoRequest request) {
        mRequest = request;
        mBusinessCache = new BusinessCache(request.context(), getDbName());
    }

    /**
     * 子类中实现，提供 url值
     *
     * @return url
     */
    protected abstract String getUrl();

    // Derives name and namespace only when name is blank. Name becomes the entity class's simple
    // name and, if ns is also blank, ns becomes the package name with dots replaced by
    // underscores; for example, entity a.b.Item gives name Item and ns a_b. A given name with a
    // blank ns leaves ns as passed.
    private void init(Context context, String name, String ns, String url) {
        if (name == null || TextUtils.isEmpty(name.trim())) {
            // Requires the subclass to pass a concrete class as the type argument (see
            // getEntityClass).
            final Class classType = getEntityClass();
            String className = classType.getSimpleName();
            // name 以类名最为name
            name = className;
            // ns 以 类包名最为ns，如果 包名为空，则取类名
            if (ns == null || TextUtils.isEmpty(ns.trim())) {
                // getPackage can return null, and then the simple class name is used as ns.
                if (classType.getPackage() == null) {
                    ns = className;
                } else {
                    ns = classType.getPackage().getName().replace(".", "_");
                }
            }
        }
        // getUrl is a subclass method called from the constructor, so it runs before the
        // subclass's own field initializers and constructor body. Its result is set on the builder
        // after the url argument.
        mRequest = new DaoRequest.Builder(context, name, ns, url).url(getUrl()).build();
        // Created after mRequest because getDbName reads the request's extend info.
        mBusinessCache = new BusinessCache(context, getDbName());
    }

    /**
     * DaoRequest
     *
     * @return DaoRequest
     */
    public DaoRequest getDaoRequest() {
        return mRequest;
    }

    // region get
    public T get() throws DaoException {
        return get(new DaoClient.Builder().build(), null, null, false);
    }

    // Sends one detail_mode request. It takes the cached rows when the response has a cache list,
    // else the network rows from getListResult(true). Only a result of exactly one row becomes an
    // entity; zero rows, several rows or null all return null. ResourceException is wrapped in
    // DaoException.
    public T get(DaoClient client, DaoHeader params, DaoHeader extendInfo, boolean network) throws DaoException {
        try {
            // 优先取缓存结果，没有则取网络结果
            List<Map<String, Object>> result;
            DaoResponse response = client.newCall(getDaoRequest(params, extendInfo, network, "detail_mode")).execute();
            if (response.getCacheListResult() == null) {
                result = response.getListResult(true);
            } else {
                result = response.getCacheListResult();
            }

            if (result != null && result.size() == 1) {
                return (T) PojoConverter.map2pojo(result.get(0), getEntityClass());
            }
            return null;
        } catch (ResourceException e) {
            throw new DaoException(e);
        }
    }

    public void get(final IDataRetrieveListener<T> callback) {
        get(callback, new DaoClient.Builder().build(), null, null, false);
    }

    // Same lookup as the synchronous get, and it also runs on the calling thread. Only the
    // callbacks move to the listener's handler when it supplies one; otherwise they run inline.
    // Cached rows go to onCacheDataRetrieve with the response's expiry flag, and network rows go
    // to onServerDataRetrieve. With any count other than one row, neither data callback fires.
    public void get(final IDataRetrieveListener<T> listener, DaoClient client, DaoHeader params, DaoHeader extendInfo, boolean network) {
        Handler handler = listener.getCallBackLooperHandler();
        try {
            // 优先取缓存结果，没有则取网络结果
            List<Map<String, Object>> result;
            boolean fromCache = false;
            final DaoResponse response = client.newCall(getDaoRequest(params, extendInfo, network, "detail_mode")).execute();
            if (response.getCacheListResult() == null) {
                result = response.getListResult(true);
            } else {
                result = response.getCacheListResult();
                fromCache = true;
            }

            if (result != null && result.size() == 1) {
                final T model = (T) PojoConverter.map2pojo(result.get(0), getEntityClass());
                if (fromCache) {
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onCacheDataRetrieve(model, response.isCacheExpire());
                            }
                        });
                    } else {
                        listener.onCacheDataRetrieve(model, response.isCacheExpire());
                    }
                } else {
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onServerDataRetrieve(model);
                            }
                        });
                    } else {
                        listener.onServerDataRetrieve(model);
                    }
                }
            }
        } catch (ResourceException e) {
            // Only ResourceException reaches onException. Any other runtime exception propagates
            // to the caller after the finally block has issued done.
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onException(e);
                    }
                });
            } else {
                listener.onException(e);
            }
        } finally {
            // done is issued on every path, including the error path. When a handler is present,
            // it is posted after any data or error callback.
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.done();
                    }
                });
            } else {
                listener.done();
            }
        }
    }
    // endregion

    // region list
    public List<T> list() throws DaoException {
        return list(new DaoClient.Builder().build(), null, null, false);
    }

    // Stores the request and starting page as state for nextPage, then runs the request. The last
    // sequence is read from the response before the rows are chosen. Cached rows win over network
    // rows, and convertList returns an empty list, not null, when there are none.
    public List<T> list(DaoClient client, DaoHeader param, DaoHeader extendInfo, boolean network) throws DaoException {
        try {
            mListRequest = getDaoRequest(param, extendInfo, network, "list_mode");
            mPage = getPage(extendInfo);

            DaoResponse response = client.newCall(mListRequest).execute();
            mLastSeq = getLastSeq(response);
            List<Map<String, Object>> result;
            if (response.getCacheListResult() == null) {
                result = response.getListResult(true);
            } else {
                result = response.getCacheListResult();
            }
            return convertList(result);
        } catch (ResourceException e) {
            throw new DaoException(e);
        }
    }

    public void list(IListDataRetrieveListener<T> listener) {
        list(listener, new DaoClient.Builder().build(), null, null, false);
    }

    // Records the same state as the synchronous list. asyncExecute then runs the request on this
    // thread and reports through the listener.
    public void list(IListDataRetrieveListener<T> listener, DaoClient client, DaoHeader params, DaoHeader extendInfo, boolean network) {
        mListRequest = getDaoRequest(params, extendInfo, network, "list_mode");
        mPage = getPage(extendInfo);

        asyncExecute(listener, client);
    }

    /**
     * 分页加载时，可以直接加上分页偏移量字段
     *
     * @return 请求列表对象
     * @throws DaoException 通信异常
     */
    public List<T> nextPage() throws DaoException {
        return nextPage(new DaoClient.Builder().build());
    }

    /**
     * 分页加载
     *
     * @param client client
     * @return 请求列表对象
     * @throws DaoException 通信异常
     */
    public List<T> nextPage(DaoClient client) throws DaoException {
        try {
            // Without a prior list there is no request to page from, so this logs and returns null
            // rather than throwing.
            if (mListRequest == null) {
                Logger.e(TAG, "you must call list before nextPage");
                return null;
            }

            // The page moves before the request is built. For example, list with extend info page
            // 2 leaves mPage at 2, so the first nextPage sends __page 3 and page 3. A list without
            // page starts at 0, so the first nextPage asks for 1.
            mPage++;

            // Builds on the previous list request, keeping its params, cache mode and network
            // flag. The page is sent both as the __page request param and as page extend info,
            // along with the sequence from the previous response.
            mListRequest = mListRequest.newBuilder()
                    .param("__page", mPage + "")
                    .extendInfo("page", mPage + "")
                    .extendInfo("lastSeq", mLastSeq)
                    .build();

            DaoResponse response = client.newCall(mListRequest).execute();
            // Updated after each page so that the following nextPage sends this page's sequence.
            mLastSeq = getLastSeq(response);
            List<Map<String, Object>> result;
            if (response.getCacheListResult() == null) {
                result = response.getListResult(true);
            } else {
                result = response.getCacheListResult();
            }
            return convertList(result);
        } catch (ResourceException e) {
            throw new DaoException(e);
        }
    }

    public void nextPage(IListDataRetrieveListener<T> listener) {
        nextPage(listener, new DaoClient.Builder().build());
    }

    public void nextPage(IListDataRetrieveListener<T> listener, DaoClient client) {
        // Same guard as the synchronous form, but the listener gets no callback, not even done.
        if (mListRequest == null) {
            Logger.e(TAG, "you must call list before nextPage");
            return;
        }

        // mPage and mListRequest are updated even if the call below fails, so calling nextPage
        // again asks for the page after the failed one.
        mPage++;

        mListRequest = mListRequest.newBuilder()
                .param("__page", mPage + "")
                .extendInfo("page", mPage + "")
                .extendInfo("lastSeq", mLastSeq)
                .build();

        asyncExecute(listener, client);
    }
    // endregion list

    // region post/put/delete/patch
    public String post(JSONObject data) throws DaoException {
        // Without a classType, the first row is converted to String through PojoConverter, like
        // every String-returning write overload here.
        return post(data, new DaoClient.Builder().build(), null, null);
    }

    public <R> R post(JSONObject data, Class<R> classType) throws DaoException {
        return post(data, classType, new DaoClient.Builder().build(), null, null);
    }

    public String post(JSONObject data, DaoClient client, DaoHeader param, DaoHeader extendInfo) throws DaoException {
        return post(data, String.class, client, param, extendInfo);
    }

    public <R> R post(JSONObject data, Class<R> classType, DaoClient client, DaoHeader param, DaoHeader extendInfo) throws DaoException {
        // All four write verbs funnel into execute, which always forces the network and sets no
        // cache mode.
        return execute(data, classType, client, "POST", param, extendInfo);
    }

    public String put(JSONObject data) throws DaoException {
        return put(data, new DaoClient.Builder().build(), null, null);
    }

    public <R> R put(JSONObject data, Class<R> classType) throws DaoException {
        return put(data, classType, new DaoClient.Builder().build(), null, null);
    }

    public String put(JSONObject data, DaoClient client, DaoHeader param, DaoHeader extendInfo) throws DaoException {
        return put(data, String.class, client, param, extendInfo);
    }

    public <R> R put(JSONObject data, Class<R> classType, DaoClient client, DaoHeader param, DaoHeader extendInfo) throws DaoException {
        return execute(data, classType, client, "PUT", param, extendInfo);
    }

    public String patch(JSONObject data) throws DaoException {
        return patch(data, new DaoClient.Builder().build(), null, null);
    }

    public <R> R patch(JSONObject data, Class<R> classType) throws DaoException {
        return patch(data, classType, new DaoClient.Builder().build(), null, null);
    }

    public String patch(JSONObject data, DaoClient client, DaoHeader param, DaoHeader extendInfo) throws DaoException {
        return patch(data, String.class, client, param, extendInfo);
    }

    public <R> R patch(JSONObject data, Class<R> classType, DaoClient client, DaoHeader param, DaoHeader extendInfo) throws DaoException {
        return execute(data, classType, client, "PATCH", param, extendInfo);
    }

    public String delete() throws DaoException {
        // Null data makes execute send a DELETE with no body.
        return delete(null, new DaoClient.Builder().build(), null, null);
    }

    public String delete(JSONObject data) throws DaoException {
        return delete(data, new DaoClient.Builder().build(), null, null);
    }

    public <R> R delete(Class<R> classType) throws DaoException {
        return delete(null, classType, new DaoClient.Builder().build(), null, null);
    }

    public <R> R delete(JSONObject data, Class<R> classType) throws DaoException {
        return delete(data, classType, new DaoClient.Builder().build(), null, null);
    }

    public String delete(JSONObject data, DaoClient client, DaoHeader param, DaoHeader extendInfo) throws DaoException {
        return delete(data, String.class, client, param, extendInfo);
    }

    public <R> R delete(JSONObject data, Class<R> classType, DaoClient client, DaoHeader param, DaoHeader extendInfo) throws DaoException {
        return execute(data, classType, client, "DELETE", param, extendInfo);
    }
    // endregion

    // region 缓存相关
    public void clearListCache() {
        // The table is named from the base request's ns, name and language flag, not from the last
        // list request.
        String tableName = DaoUtils.getTableName(mRequest.ns(), mRequest.name(), mRequest.languageSensitive());
        mBusinessCache.deleteListCache(0,
                mRequest.ns(), mRequest.name(), tableName);
    }

    public List<T> searchListCache() {
        // Page size falls back to 100 when list has not run or its pageSize extend info does not
        // parse. The search starts at offset 0 with no condition.
        int pageSize = 100;
        return searchListCache(null, 0, mListRequest != null ?
                StringUtils.parseStringToInt(mListRequest.extendInfo().get("pageSize"), pageSize) : pageSize);
    }

    public List<T> searchListCache(String condition, int offset, int limit) {
        String tableName = DaoUtils.getTableName(mRequest.ns(), mRequest.name(), mRequest.languageSensitive());
        // member_id is read from the last list request. It defaults to 0 when list has not run or
        // the value does not parse.
        int memberId = mListRequest != null ? StringUtils.parseStringToInt(mListRequest.extendInfo().get("member_id"), 0) : 0;
        List<Map<String, Object>> result = mBusinessCache.searchListCache(tableName, offset, limit, condition, true, memberId);
        return convertList(result);
    }

    public String searchListCacheField(String field, String condition) {
        String tableName = DaoUtils.getTableName(mRequest.ns(), mRequest.name(), mRequest.languageSensitive());
        int memberId = mListRequest != null ? StringUtils.parseStringToInt(mListRequest.extendInfo().get("member_id"), 0) : 0;
        return mBusinessCache.listCacheField(tableName, field, condition, true, memberId);
    }

    public int searchCountForListCache(String condition) {
        // Asks for the count(*) expression as the field. An empty answer counts as 0, while a
        // non-numeric one makes parseInt throw NumberFormatException.
        String result = searchListCacheField("count(*)", condition);
        return TextUtils.isEmpty(result) ? 0 : Integer.parseInt(result);
    }

    public void clearDetailCache() {
        // Unlike the list cache, this deletes by ns and name only, with no table name.
        mBusinessCache.deleteDetailCache(0, mRequest.ns(), mRequest.name());
    }

    // Keys the lookup the same way a request with these params would be keyed, by passing a copy
    // of the base request with the header as params to DaoUtils.generateUniqueKey. It then reads
    // field 0 for that key. A null header keys the base request itself.
    public T getDetailCache(DaoHeader header) {
        DaoRequest request = mRequest;
        if (header != null) {
            request = request.newBuilder().params(header).build();
        }
        String md5Id = DaoUtils.generateUniqueKey(request, DaoUtils.getBindMap());
        return getDetailCache(md5Id, "0");
    }

    public T getDetailCache(String field) {
        // Looks up by field alone, with a null key.
        return getDetailCache(null, field);
    }

    // Reads the data column for each given key and converts each value with getT, so an empty
    // stored value becomes a null element rather than being skipped. member_id comes from the base
    // request here, not from the last list request.
    public List<T> getDetailCacheList(List<String> listMd5Id) {
        int memberId = StringUtils.parseStringToInt(mRequest.extendInfo().get("member_id"), 0);
        List<String> list = mBusinessCache.detailCacheFieldList("data", mRequest.ns(),
                mRequest.name(), listMd5Id, memberId);
        List<T> result = new ArrayList<>();
        for (String tmpStr : list) {
            result.add(getT(tmpStr));
        }
        return result;
    }

    public boolean getSampled() {
        return mRequest.sampled();
    }

    public String getTraceId() {
        return mRequest.traceId();
    }

    public String getSpanId() {
        return mRequest.spanId();
    }
    // endregion

    // region private
    private T getDetailCache(String md5Id, final String field) {
        // member_id is taken from the base request's extend info, defaulting to 0. The data column
        // holds the JSON text that getT turns into T.
        int memberId = StringUtils.parseStringToInt(mRequest.extendInfo().get("member_id"), 0);
        String data = mBusinessCache.detailCacheField("data", md5Id, mRequest.ns(),
                mRequest.name(), field, memberId);
        return getT(data);
    }

    private String getDbName() {
        // BusinessCache receives a null name when the base request has no extend info or no dbName
        // entry.
        DaoHeader extendInfo = mRequest.extendInfo();
        return extendInfo != null ? extendInfo.get("dbName") : null;
    }

    // Builds a network request with no cache mode, then sets the verb and body. A method string
    // other than the four cases leaves the request unchanged. Only the first response row is
    // converted to classType; an empty or null result returns null.
    private <R> R execute(JSONObject data, Class<R> classType, DaoClient client, String method, DaoHeader param, DaoHeader extends_info) throws DaoException {
        DaoRequest request = getDaoRequest(param, extends_info, true, null);
        switch (method) {
            case "POST":
                request = request.newBuilder().post(data).build();
                break;
            case "PUT":
                request = request.newBuilder().put(data).build();
                break;
            case "PATCH":
                request = request.newBuilder().patch(data).build();
                break;
            case "DELETE":
                if (data != null) {
                    request = request.newBuilder().delete(data).build();
                } else {
                    request = request.newBuilder().delete().build();
                }
                break;
        }
        try {
            DaoResponse response = client.newCall(request).execute();
            // Cached rows are not read here; only the parsed network result is used.
            List<Map<String, Object>> result = response.getListResult(true);
            if (result != null && result.size() > 0) {
                return (R) PojoConverter.map2pojo(result.get(0), classType);
            } else {
                return null;
            }
        } catch (ResourceException e) {
            throw new DaoException(e);
        }
    }

    // Reads the actual type argument that the subclass passed to SMTCacheDao. This works only when
    // getClass() directly extends SMTCacheDao with a plain class as the argument. A deeper
    // subclass, or a parameterized argument, makes one of the casts throw ClassCastException.
    private Class<T> getEntityClass() {
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return (Class<T>) type;
    }

    // Each call starts from a fresh copy of the base request, so params and extend info from one
    // call never carry into the next. Extend info entries are added one by one with addExtendInfo,
    // and a null cacheMode sets no mode on the copy.
    private DaoRequest getDaoRequest(DaoHeader params, DaoHeader extendInfo, boolean network, String cacheMode) {
        DaoRequest.Builder builder = mRequest.newBuilder();
        if (params != null) {
            builder = builder.params(params);
        }
        if (extendInfo != null) {
            for (String key : extendInfo.names()) {
                builder = builder.addExtendInfo(key, extendInfo.get(key));
            }
        }
        if (cacheMode != null) {
            builder = builder.cacheMode(cacheMode);
        }
        return builder.setNetwork(network).build();
    }

    // Reads _last_seq from getCacheGlobal(false) and returns its string form. A null response, a
    // missing global or a missing key all give an empty string.
    private String getLastSeq(DaoResponse response) {
        if (response != null) {
            Map<String, Object> result = response.getCacheGlobal(false);
            if (result != null) {
                Object last_seq = result.get("_last_seq");
                if (last_seq != null) {
                    return last_seq.toString();
                }
            }
        }
        return "";
    }

    // Returns 0 unless extend info has a non-empty page value.
    private int getPage(DaoHeader extendInfo) {
        int page = 0;
        if (extendInfo != null) {
            String pageStr = extendInfo.get("page");
            if (!TextUtils.isEmpty(pageStr)) {
                // A non-numeric page makes Integer.valueOf throw NumberFormatException, which is
                // not wrapped in DaoException.
                page = Integer.valueOf(pageStr);
            }
        }
        return page;
    }

    // Runs the list request on the calling thread; only the listener callbacks are posted to the
    // listener's handler, when it has one. In network mode the cache is not consulted. Otherwise
    // cached rows are preferred, and isCache then selects both the cache global and the cache
    // callback.
    private void asyncExecute(final IListDataRetrieveListener<T> listener, DaoClient client) {
        final Handler handler = listener.getCallBackLooperHandler();
        try {
            DaoResponse response = client.newCall(mListRequest).execute();
            mLastSeq = getLastSeq(response);
            List<Map<String, Object>> result;
            boolean isCache = false;
            if (mListRequest.network()) {
                // 网络模式
                result = response.getListResult(true);
            } else {
                // 缓存模式
                if (response.getCacheListResult() == null) {
                    result = response.getListResult(true);
                } else {
                    result = response.getCacheListResult();
                    isCache = true;
                }
            }

            // The global map follows the same source as the rows: the cache global for cached
            // rows, the network global otherwise.
            Map<String, Object> global;
            if (isCache) {
                global = response.getCacheGlobal();
            } else {
                global = response.getGlobal();
            }

            // A null result still produces an empty list, so the listener always receives a
            // non-null list.
            final List<T> listModel = new ArrayList<>();
            if (result != null) {
                Class<T> classType = getEntityClass();
                for (Map<String, Object> value : result) {
                    listModel.add((T) PojoConverter.map2pojo(value, classType));
                }
            }
            if (isCache) {
                if (handler != null) {
                    final Map<String, Object> finalGlobal = global;
                    final DaoResponse finalResponse = response;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCacheDataRetrieve(listModel, finalGlobal, finalResponse.isCacheExpire());
                        }
                    });
                } else {
                    listener.onCacheDataRetrieve(listModel, global, response.isCacheExpire());
                }
            } else {
                if (handler != null) {
                    final Map<String, Object> finalGlobal1 = global;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onServerDataRetrieve(listModel, finalGlobal1);
                        }
                    });
                } else {
                    listener.onServerDataRetrieve(listModel, global);
                }
            }
        } catch (final ResourceException e) {
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onException(e);
                    }
                });
            } else {
                listener.onException(e);
            }
        } finally {
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.done();
                    }
                });
            } else {
                listener.done();
            }
        }
    }

    // Converts each row with PojoConverter into a new list, keeping row order. Null input yields
    // an empty list.
    private List<T> convertList(List<Map<String, Object>> list) {
        List<T> result = new ArrayList<>();
        if (list != null) {
            Class<T> classType = getEntityClass();
            for (Map<String, Object> value : list) {
                result.add((T) PojoConverter.map2pojo(value, classType));
            }
        }
        return result;
    }

    /**
     * 数据对象转换
     *
     * @param jsonStr jsonStr
     * @return data values
     */
    private T getT(String jsonStr) {
        // Null or empty text returns null without parsing.
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                ObjectMapper mapper = Json2Std.getObectMapper();
                // Parses the stored JSON as a map with the shared mapper from Json2Std.
                Map<String, Object> treeResult = mapper.readValue(jsonStr, Map.class);
                if (treeResult != null && !treeResult.isEmpty()) {
                    // Only values that are maps or lists are passed to MapHelper, and top-level
                    // scalar values are left as parsed. A list is cast to a list of maps without
                    // checking its elements.
                    for (Object key : treeResult.keySet()) {
                        Object value = treeResult.get(key);
                        if (value instanceof Map<?, ?>) {
                            MapHelper.mapValueLongToString((Map<String, Object>) value);
                        } else if (value instanceof List) {
                            MapHelper.listMapValueLongToString((List<Map<String, Object>>) value);
                        }
                    }
                }
                // Jackson builds T from the adjusted map. A conversion failure here throws
                // IllegalArgumentException, which the IOException handler does not catch.
                return mapper.convertValue(treeResult, getEntityClass());
            } catch (IOException e) {
                // A parse failure is logged as a warning and yields null.
                Logger.w(TAG, "getCache:" + e.getMessage());
            }
        }
        return null;
    }
    // endregion private
}
