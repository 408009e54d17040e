/*
 * Builds the list of steps for one request and runs it through Chain, where each step receives a
 * chain pointing at the step after it. A request with a cache mode is first rebuilt with a
 * "unique_key" extend info and gets the two cache steps in front. Then come server-result
 * handling, the Retry-After step and the network step, which must answer because no step follows
 * it. Every step reads the client's time-out and retry settings through its chain.
 */
package com.nd.smartcan.frame.smtDao;

import android.text.TextUtils;

import com.nd.smartcan.commons.util.language.Json2Std;
import com.nd.smartcan.core.restful.ExtraErrorInfo;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.core.restful.Status;
import com.nd.smartcan.frame.defaultBusiness.SMTRetryAfterInterceptor;
import com.nd.smartcan.frame.smtDao.cache.DaoCacheInterceptor;
import com.nd.smartcan.frame.smtDao.cache.DaoCacheReadInterceptor;
import com.nd.smartcan.frame.smtDao.network.DaoNetWorkInterceptor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * One run of a request through the DAO steps. A cached request (one with a cache mode) first
 * gets its unique key, then is answered from the cache unless it must go to the network; a
 * server result is checked, parsed and saved to the cache. An api that answered 429 or 503 is
 * not asked again before its Retry-After has passed.
 */
public final class DaoCall {

    /**
     * This field is static, so one single-thread executor is shared by every DaoCall of every
     * client. Tasks given to it run one at a time, in the order they were submitted.
     */
    private static final Executor CACHE_EXECUTOR =
            Executors.newSingleThreadExecutor(DaoUtils.threadFactory("maf-dao-cache", true));

    private final DaoClient client;
    private final DaoRequest request;

    DaoCall(DaoClient client, DaoRequest request) {
        this.client = client;
        this.request = request;
    }

    public DaoResponse execute() throws ResourceException {
        DaoRequest first = request;
        List<IDaoInterceptor> interceptors = new ArrayList<>();
        // The cache-read step looks results up by "unique_key" and returns nothing from the cache
        // without it, so the key is set before any cache step runs.
        if (first.cacheMode() != null) {
            first = first.newBuilder()
                    .extendInfo("unique_key", DaoUtils.generateUniqueKey(first, DaoUtils.getBindMap()))
                    .build();
            interceptors.add(new DaoCacheReadInterceptor());
            interceptors.add(new DaoCacheInterceptor());
        }
        // The cache steps sit outside ServerResultInterceptor. A failed server answer therefore
        // reaches them as an exception, and only successful, parsed responses come back to them.
        interceptors.add(new ServerResultInterceptor());
        interceptors.add(new SMTRetryAfterInterceptor());
        interceptors.add(new DaoNetWorkInterceptor());
        // Chain index 0 runs the first step with a chain that already points at index 1.
        return new Chain(interceptors, 0, first).process(first);
    }

    public boolean isAsyncSaveCache() {
        return client.asyncSaveCache;
    }

    public Executor getSelfExecutor() {
        return CACHE_EXECUTOR;
    }

    /**
     * Turns a failed server answer into a ResourceException carrying the server's error info, so
     * it is neither cached nor read as data, and parses a successful body.
     */
    private static final class ServerResultInterceptor implements IDaoInterceptor {
        @Override
        public DaoResponse intercept(IDaoChain chain) throws ResourceException {
            DaoResponse response = chain.process(chain.request());
            if (response == null) {
                // A missing response becomes an unknown-connector error instead of a null result.
                throw new ResourceException(new Status(Status.CONNECTOR_ERROR_UNKNOWN.getCode(), "no response"));
            }
            if (!response.isSuccess()) {
                ResourceException exception = new ResourceException(new Status(response.code(), response.otherMessage()));
                if (!TextUtils.isEmpty(response.source())) {
                    // A non-empty error body is parsed as ExtraErrorInfo, so callers get the
                    // server's error details.
                    exception.setExtraErrorInfo(ExtraErrorInfo.toObject(response.source()));
                }
                throw exception;
            }
            // An empty body is returned unparsed, with no JSON attached.
            if (TextUtils.isEmpty(response.source())) {
                return response;
            }
            return response.newBuilder().json(new Json2Std(response.source())).build();
        }
    }

    /**
     * Each Chain is immutable. process makes a new one with index + 1 and the request the current
     * step passed, so a step may replace the request for all the steps after it.
     */
    private final class Chain implements IDaoInterceptor.IDaoChain {
        private final List<IDaoInterceptor> interceptors;
        private final int index;
        private final DaoRequest current;

        Chain(List<IDaoInterceptor> interceptors, int index, DaoRequest current) {
            this.interceptors = interceptors;
            this.index = index;
            this.current = current;
        }

        @Override
        public DaoRequest request() {
            return current;
        }

        @Override
        public DaoResponse process(DaoRequest request) throws ResourceException {
            // This is reached only if the last step calls process, since nothing follows it.
            if (index >= interceptors.size()) {
                throw new IllegalStateException("no step after the last one");
            }
            return interceptors.get(index).intercept(new Chain(interceptors, index + 1, request));
        }

        @Override
        public DaoCall call() {
            return DaoCall.this;
        }

        @Override
        public int maxRetryTime() {
            return client.maxRetryTime;
        }

        @Override
        public boolean retryOnConnectionFailure() {
            return client.retryOnConnectionFailure;
        }

        @Override
        public int connectTimeoutMillis() {
            return client.connectTimeoutMillis;
        }

        @Override
        public int readTimeoutMillis() {
            return client.readTimeoutMillis;
        }

        @Override
        public int writeTimeoutMillis() {
            return client.writeTimeoutMillis;
        }
    }
}
