/*
 * Serves one api either from CacheProxyDb or from the server. sendRequestWithRefreshCallBack first
 * asks getCacheResult, which looks the request up by its key, last seq and page. On a miss, a
 * forced request, or a stale cache without a callback, it goes to requestServer. requestServer
 * binds the paging arguments into the shared HttpWrapper, sends the request, splits the answer
 * into rows and globals, and writes them to the cache before returning. A stale cache with a
 * callback is returned at once while a background task refreshes it. init must run before any
 * request, because bindArgument and requestKey use the client directly.
 */
package com.nd.smartcan.datalayer.cache;

import com.nd.smartcan.commons.util.helper.ExecutorsHelper;
import com.nd.smartcan.commons.util.language.JsonUtils;
import com.nd.smartcan.commons.util.language.MapHelper;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ClientResourceUtils;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.datalayer.network.HttpWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The default CacheProxy: the server answers through the HttpWrapper, the cache is CacheProxyDb.
 * A list page is the first list in the answer (or the answer itself when it is an array), its
 * other values are the page's globals ("count" gives "_total"). The optional params "keyField",
 * "sortField", "encrypt" and "expire" (seconds the cache stays fresh, default 0) shape the cache.
 * Paging goes to the server as the url arguments __page, __count, __offset and __last_seq.
 */
public class CacheProxyImpl implements CacheProxy {

    /**
     * These names are left out of the request key, so all pages of one request share a key. They
     * are also the url arguments that requestServer binds.
     */
    private static final List<String> PAGING_ARGUMENTS = Arrays.asList("__page", "__count", "__offset", "__last_seq");

    private HttpWrapper mHttpClient;
    private Api mApi;
    /**
     * Only detailCache switches to detail handling; any other value, including null, is treated as
     * a list.
     */
    private CacheMode mCacheMode = CacheMode.listCache;
    /**
     * requestServer reads keyField, sortField, encrypt and expire from here.
     */
    private final Map<String, Object> mOptionalParam = new HashMap<>();
    private Map<String, Object> mOptions;
    private boolean mForceRequest;
    /**
     * Pages count from 0, and __offset is page times page size. For example, page 2 with size 20
     * sends offset 40.
     */
    private int mPage;
    private int mPageSize = 20;
    /**
     * An empty string means no last seq; setNextPageWithLastSeq turns null into "".
     */
    private String mLastSeq = "";

    @Override
    public void init(HttpWrapper httpClient, Api api) {
        mHttpClient = httpClient;
        mApi = api;
    }

    @Override
    public HttpWrapper httpClient() {
        return mHttpClient;
    }

    @Override
    public String getApiNs() {
        // Before init, these return "" instead of failing.
        return mApi == null ? "" : mApi.ns;
    }

    @Override
    public String getApiName() {
        return mApi == null ? "" : mApi.name;
    }

    @Override
    public CacheMode getCacheMode() {
        return mCacheMode;
    }

    @Override
    public void setCacheMode(CacheMode mode) {
        mCacheMode = mode;
    }

    @Override
    public void setOptionalParam(String name, Object value) {
        mOptionalParam.put(name, value);
    }

    @Override
    public synchronized void bindArgument(String parameter, Object argument) {
        // Writes into the client's argument map, which requestServer also fills. Both are
        // synchronized on this proxy, so a binding never lands in the middle of a request.
        mHttpClient.bindArgument(parameter, argument);
    }

    @Override
    public void setOptions(Map<String, Object> options) {
        mOptions = options;
    }

    @Override
    public Map<String, Object> getOptions() {
        return mOptions;
    }

    @Override
    public void clearOptions() {
        mOptions = null;
    }

    @Override
    public void setForceRequest(boolean force) {
        mForceRequest = force;
    }

    @Override
    public void setPage(int page) {
        mPage = page;
    }

    @Override
    public void setPageSize(int pageSize) {
        mPageSize = pageSize;
    }

    @Override
    public int getPageSize() {
        return mPageSize;
    }

    @Override
    public void nextPage() {
        // There is no upper bound; the caller decides when to stop paging.
        mPage++;
    }

    @Override
    public void setNextPageWithLastSeq(String lastSeq) {
        // Because null becomes "", both the cache lookup and the __last_seq binding always get a
        // string.
        mLastSeq = lastSeq == null ? "" : lastSeq;
    }

    private CacheProxyDb db() {
        return CacheProxyDb.instance();
    }

    /**
     * The cache key of the request: the same for every page, and per language for a language
     * sensitive api.
     */
    private String requestKey() {
        // Stays null for an api that is not language sensitive, so the key ignores language.
        Map<String, String> headers = null;
        if (mApi != null && mApi.languageSensitive) {
            headers = new HashMap<>();
            // Adding the current accept language makes each language get its own cache entry.
            headers.put("AcceptLang", ClientResourceUtils.getAppMafAcceptLanguage());
        }
        return mHttpClient.uniqueIdentifier(PAGING_ARGUMENTS, headers);
    }

    private boolean isList() {
        return mCacheMode != CacheMode.detailCache;
    }

    @Override
    public synchronized CacheProxyResult getCacheResult() {
        String request = requestKey();
        CacheProxyResult result;
        String expire;
        if (isList()) {
            // A list entry is found by key, last seq, page and api. A miss returns null, which
            // sends the caller to the server.
            if (!db().existListRequestUnLock(request, mLastSeq, mPage, mApi)) {
                return null;
            }
            result = CacheProxyResult.listResultWithRequestUnLock(request, mApi, mLastSeq, mPage, 0, null);
            expire = db().listCacheFieldUnLock(CacheProxyDb.kNdCacheFieldExpire, request, mLastSeq, mPage, mApi);
        } else {
            if (!db().existDetailRequestUnLock(request, mApi)) {
                return null;
            }
            result = CacheProxyResult.detailResultWithRequestUnLock(request, mApi, null);
            // A detail entry without an expire field falls back to "0".
            expire = db().detailCacheFieldUnLock(CacheProxyDb.kNdCacheFieldExpire, request, mApi, "0");
        }
        // A missing or unparsable expire is parsed as 0 before the expiry check.
        boolean expired = db().isDateExpire(StringUtils.parseStringToLong(expire, 0));
        // Stale data is still returned, but marked so the caller knows to refresh it.
        result.mRequestStat = expired ? CacheProxyResult.RequestStat.useCacheNeedRefresh : CacheProxyResult.RequestStat.useCache;
        return result;
    }

    @Override
    public CacheProxyResult getServerResult() {
        return requestServer(false, mPage, mLastSeq, mOptions);
    }

    @Override
    public CacheProxyResult sendIncrementRequest() {
        // Same request as getServerResult, but it marks the cache write as incremental and ends
        // with incrementFinish.
        return requestServer(true, mPage, mLastSeq, mOptions);
    }

    @Override
    public CacheProxyResult sendRequestWithRefreshCallBack(final CacheProxyCallBackResult callBack) {
        // A forced request skips the cache completely.
        if (!mForceRequest) {
            CacheProxyResult cached = getCacheResult();
            // Fresh cache: no network call is made.
            if (cached != null && cached.mRequestStat == CacheProxyResult.RequestStat.useCache) {
                return cached;
            }
            // A stale cache with no callback falls through to a blocking server request below.
            if (cached != null && callBack != null) {
                // the refresh asks for the page the stale cache was read for, even when the caller
                // has moved on by then
                final int page = mPage;
                final String lastSeq = mLastSeq;
                final Map<String, Object> options = mOptions;
                // The callback runs on the network executor's thread, not on the caller's.
                ExecutorsHelper.instance().getNetworkExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        callBack.CallBackResult(requestServer(false, page, lastSeq, options));
                    }
                });
                return cached;
            }
        }
        // Reached on a forced request, a cache miss, or a stale cache without a callback.
        return getServerResult();
    }

    /**
     * Synchronized, as the client's arguments are shared: a refresh in the background and the
     * caller's next request or argument take turns.
     */
    @SuppressWarnings("unchecked")
    private synchronized CacheProxyResult requestServer(boolean incrementMode, int page, String lastSeq,
            Map<String, Object> options) {
        // The key ignores the paging arguments, so binding them afterwards does not change it.
        String request = requestKey();
        // The paging values are rebound before every call because the client's arguments are
        // shared and keep the last request's values.
        mHttpClient.bindArgument("__page", page);
        mHttpClient.bindArgument("__count", mPageSize);
        mHttpClient.bindArgument("__offset", page * mPageSize);
        mHttpClient.bindArgument("__last_seq", lastSeq);
        mHttpClient.setOptions(options);
        // POST is used when the client has post fields, otherwise GET.
        if (mHttpClient.hasPostFields()) {
            mHttpClient.post();
        } else {
            mHttpClient.get();
        }
        // On failure the cache is left as it is, and the status code is mapped by failedStat.
        if (mHttpClient.isError()) {
            ResourceException e = mHttpClient.getException();
            return CacheProxyResult.resultWithStat(failedStat(e.getStatus().getCode()), e.getMessage(), e);
        }
        Map<String, Object> answer = mHttpClient.getRetrievedJson();
        // An answer that is not JSON also leaves the cache untouched.
        if (answer == null) {
            return CacheProxyResult.resultWithStat(CacheProxyResult.RequestStat.serverFailed, "answer is not json");
        }
        // The expire value defaults to 0 when the optional param is absent.
        long expire = MapHelper.getLongValueByKey(mOptionalParam, "expire", 0L);
        long tick = System.currentTimeMillis();
        CacheProxyResult result;
        if (isList()) {
            List<Object> items = new ArrayList<>();
            Map<String, Object> global = new LinkedHashMap<>();
            boolean listFound = false;
            // Only the first list in the map's iteration order becomes rows; later lists, like
            // scalars, become globals. For example, {"items":[a,b],"count":5,"tags":[x]} gives
            // rows a,b and globals count and tags.
            for (Map.Entry<String, Object> entry : answer.entrySet()) {
                if (entry.getValue() instanceof List && !listFound) {
                    listFound = true;
                    items.addAll((List<Object>) entry.getValue());
                } else {
                    global.put(entry.getKey(), entry.getValue());
                }
            }
            // count is copied to the total field only when the answer carries no total field of
            // its own.
            if (!global.containsKey(CacheProxyDb.kNdGlobalFieldTotal) && global.containsKey("count")) {
                global.put(CacheProxyDb.kNdGlobalFieldTotal, global.get("count"));
            }
            // Carries the cache's settings and this request's paging to updateListCache.
            Map<String, Object> ext = new HashMap<>();
            ext.put("expire", expire);
            ext.put("tick", tick);
            ext.put("page", page);
            ext.put("lastSeq", lastSeq);
            ext.put("incrementMode", incrementMode);
            ext.put("keyField", MapHelper.getStringValueByKey(mOptionalParam, "keyField", ""));
            ext.put("sortField", MapHelper.getStringValueByKey(mOptionalParam, "sortField", ""));
            ext.put("encrypt", mOptionalParam.get("encrypt"));
            // the cache adds its own columns to the rows it stores, so it gets copies
            List<Map<String, Object>> rows = new ArrayList<>();
            List<Object> stored = new ArrayList<>();
            // Items that are not maps are dropped from both the cache and the result.
            for (Object item : items) {
                if (item instanceof Map) {
                    rows.add((Map<String, Object>) item);
                    stored.add(new LinkedHashMap<>((Map<String, Object>) item));
                }
            }
            // The cache is written before the result is built, so a later getCacheResult sees this
            // page.
            db().updateListCache(request, mApi, stored, global, ext);
            result = CacheProxyResult.listResultWithData(rows, global, page);
        } else {
            String data;
            try {
                // A detail is stored as the whole answer serialized to JSON text.
                data = JsonUtils.map2jsonStr(answer);
            } catch (Exception e) {
                Logger.w(CacheProxyImpl.class, "detail: " + e.getMessage());
                return CacheProxyResult.resultWithStat(CacheProxyResult.RequestStat.serverFailed, e.getMessage());
            }
            String keyField = MapHelper.getStringValueByKey(mOptionalParam, "keyField", "");
            // The main key is "0" when no keyField is set or the answer lacks that field.
            String mainKey = StringUtils.isEmpty(keyField) ? "0" : MapHelper.getStringValueByKey(answer, keyField, "0");
            db().updateDetailCache(request, mApi, mainKey, data, expire, tick);
            result = CacheProxyResult.detailResultWithData(data);
        }
        // The state is set last, replacing whatever the factory methods set.
        result.mRequestStat = incrementMode ? CacheProxyResult.RequestStat.incrementFinish
                : CacheProxyResult.RequestStat.requestSuccess;
        return result;
    }

    /**
     * 1000 is checked before 500, so code 1001 means connectFailed, not serverFailed. 404 becomes
     * requestFailed and 502 becomes serverFailed.
     */
    private static CacheProxyResult.RequestStat failedStat(int code) {
        if (code == 401) {
            return CacheProxyResult.RequestStat.needLogin;
        }
        if (code == 403) {
            return CacheProxyResult.RequestStat.permissionDeny;
        }
        if (code >= 1000) {
            return CacheProxyResult.RequestStat.connectFailed;
        }
        if (code >= 500) {
            return CacheProxyResult.RequestStat.serverFailed;
        }
        return CacheProxyResult.RequestStat.requestFailed;
    }
}
