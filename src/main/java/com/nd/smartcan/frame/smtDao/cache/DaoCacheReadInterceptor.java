package com.nd.smartcan.frame.smtDao.cache;

import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.smtDao.DaoRequest;
import com.nd.smartcan.frame.smtDao.DaoResponse;
import com.nd.smartcan.frame.smtDao.DaoUtils;
import com.nd.smartcan.frame.smtDao.IDaoInterceptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Answers a cached request from the cache that DaoCacheInterceptor fills: when the request need
 * not go to the network and its result (page) is cached, the cached rows come back, flagged when
 * they have expired. Otherwise the request goes on to the server.
 */
public final class DaoCacheReadInterceptor implements IDaoInterceptor {

    @Override
    public DaoResponse intercept(IDaoChain chain) throws ResourceException {
        DaoRequest request = chain.request();
        if (!request.network()) {
            DaoResponse cached = readCache(request);
            if (cached != null) {
                return cached;
            }
        }
        return chain.process(request);
    }

    private DaoResponse readCache(DaoRequest request) {
        String uniqueKey = request.extendInfo().get("unique_key");
        if (uniqueKey == null) {
            return null;
        }
        String ns = request.ns();
        String name = request.name();
        int memberId = StringUtils.parseStringToInt(request.extendInfo().get("member_id"), 0);
        BusinessCache cache = new BusinessCache(request.context(), request.extendInfo().get("dbName"));

        // BusinessCache hands its arguments on by position, so they are given in the order of
        // ICacheImp's parameters.
        if ("list_mode".equals(request.cacheMode())) {
            int page = StringUtils.parseStringToInt(request.extendInfo().get("page"), 0);
            int pageSize = StringUtils.parseStringToInt(request.extendInfo().get("pageSize"), 100);
            String lastSeq = CacheDbUtils.getLastSeq(request);
            if (!cache.existListRequest(uniqueKey, lastSeq, page, memberId, name, ns)) {
                return null;
            }
            String table = DaoUtils.getTableName(ns, name, request.languageSensitive());
            // getCacheListResult hands its 4th, 6th and 5th arguments on as page, rows per page
            // and member id.
            List<Map<String, Object>> rows = cache.getCacheListResult(table, uniqueKey, lastSeq, page, memberId, pageSize, name, ns);
            Map<String, Object> global = cache.getCacheGlobal(uniqueKey, lastSeq, page, memberId, name, ns);
            boolean expired = cache.listRequestExpired(uniqueKey, lastSeq, page, memberId, name, ns);
            return new DaoResponse.Builder().code(200).isSuccess(true)
                    .cacheListData(rows).cacheGlobalData(global).isCacheExpire(expired).build();
        }
        if ("detail_mode".equals(request.cacheMode())) {
            if (!cache.existDetailRequest(uniqueKey, name, ns, memberId)) {
                return null;
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            Map<String, Object> detail = cache.getCacheDetailResult(uniqueKey, ns, name, null, memberId);
            if (detail != null) {
                rows.add(detail);
            }
            boolean expired = cache.detailRequestExpired(uniqueKey, ns, name, null, memberId);
            return new DaoResponse.Builder().code(200).isSuccess(true)
                    .cacheListData(rows).isCacheExpire(expired).build();
        }
        return null;
    }
}
