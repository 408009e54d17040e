/*
 * Writes the response of a DAO call into the business cache after the rest of the interceptor
 * chain has run. It reads paging, increment, tick, expiry and key settings from the request's
 * extend info and packs them into one info map. It also collects the names of the encrypted fields
 * and derives the table name from ns, name and language sensitivity. The list rows, the global
 * map, the delete keys and that metadata go to BusinessCache.saveDataToCache, either on the call's
 * own executor or inline, and the response is returned as received either way.
 */
package com.nd.smartcan.frame.smtDao.cache;

import android.content.Context;

import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.smtDao.DaoHeader;
import com.nd.smartcan.frame.smtDao.DaoRequest;
import com.nd.smartcan.frame.smtDao.DaoResponse;
import com.nd.smartcan.frame.smtDao.DaoUtils;
import com.nd.smartcan.frame.smtDao.IDaoInterceptor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DaoCacheInterceptor implements IDaoInterceptor {

    @Override
    public DaoResponse intercept(final IDaoChain chain) throws ResourceException {

        DaoRequest request = chain.request();
        // The chain runs before anything is cached, so if process throws ResourceException,
        // nothing is saved and the exception propagates.
        DaoResponse response = chain.process(request);

        final String ns = request.ns();
        final String name = request.name();
        final boolean languageSensitive = request.languageSensitive();
        // request.extendInfo() is dereferenced directly here and below, so it must be non-null,
        // unlike in CacheDbUtils.getLastSeq, which tolerates null.
        int memberId = StringUtils.parseStringToInt(request.extendInfo().get("member_id"), 0);

        // 拆需要的extend info
        long tick = response.getResponseTick();
        // Boolean.valueOf(String) is true only for "true", ignoring case, so a missing or other
        // value gives false.
        boolean shouldUpdateTick = Boolean.valueOf(request.extendInfo().get("should_update_tick"));
        boolean shouldUpdateExpire = Boolean.valueOf(request.extendInfo().get("should_update_expire"));
        int expire = request.expireSecond();
        String cacheMode = request.cacheMode();
        int page = StringUtils.parseStringToInt(request.extendInfo().get("page"), 0);
        // Absent or unparsable paging values fall back to page 0 and a page size of 100.
        int pageSize = StringUtils.parseStringToInt(request.extendInfo().get("pageSize"), 100);
        String lastSeq = CacheDbUtils.getLastSeq(request);
        boolean incrementMode = Boolean.valueOf(request.extendInfo().get("incrementMode"));
        String keyField = request.extendInfo().get("keyField");
        String sortField = request.extendInfo().get("sortField");
        final String uniqueKey = request.extendInfo().get("unique_key");

        // 拆需要缓存的内容
        final List<Map<String, Object>> wantSaveList = response.getListResult(true);
        final Map want = response.getGlobal(true);
        final String wantDeletes = response.getWantDeletes();

        // 非增量模式，不更新tick和expire信息
        if (!incrementMode) {
            shouldUpdateTick = false;
            shouldUpdateExpire = false;
        }

        final Map<String, Object> info = new HashMap<String, Object>();
        info.put("want_delete_keys", wantDeletes);
        info.put("request", uniqueKey);
        info.put("ns", ns);
        info.put("name", name);
        info.put("incrementMode", incrementMode);
        info.put("lastSeq", lastSeq);
        info.put("page", page);
        info.put("pageSize", pageSize);
        info.put("keyField", keyField);
        info.put("sortField", sortField);
        info.put("tick", tick);
        info.put("expire", expire);
        info.put("member_id", memberId);
        // The entity id is always 0 here; only the member id comes from the request.
        info.put("entity_id", 0);
        info.put("should_update_tick", shouldUpdateTick);
        info.put("should_update_expire", shouldUpdateExpire);
        info.put("cache_mode", cacheMode);

        // 拆需要加密的字段
        final Map<String, String> encrypt = new HashMap<String, String>();
        DaoHeader header = request.encrypt();
        // Only header names are kept, each mapped to itself; for example, header names {pwd,
        // token} give {pwd: pwd, token: token}.
        if (header != null && header.size() > 0) {
            for (String n : header.names()) {
                encrypt.put(n, n);
            }
        }

        final String table = DaoUtils.getTableName(ns, name, languageSensitive);
        final String bname = request.extendInfo().get("dbName");

        final Context context = request.context();

        final BusinessCache cache = new BusinessCache(context, bname);

        // On the async path, the Runnable captures the final locals, the response is returned
        // before the save finishes, and the save result is only logged.
        if (chain.call().isAsyncSaveCache()) {
            chain.call().getSelfExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    Logger.w("DaoCacheInterceptor", "异步缓存结果为 "
                            + cache.saveDataToCache(table, wantSaveList, want, info, encrypt));
                }
            });
        } else {
            // On the sync path, the save completes before the response is returned; its
            // boolean-or-other result is logged, never checked.
            Logger.w("DaoCacheInterceptor", "同步缓存结果为 "
                    + cache.saveDataToCache(table, wantSaveList, want, info, encrypt));
        }

        return response;
    }
}
