/*
 * An immutable request value paired with its Builder. build freezes each DaoHeader.Builder into a
 * DaoHeader, and newBuilder copies every field back into a Builder so a step can derive a changed
 * request, as DaoCall does to add "unique_key". The public Builder constructor draws fresh trace
 * and span ids, and newBuilder carries them over, so a derived request keeps the ids of the
 * request it came from. The body and notCalculationUniquenessKeys are held by reference, so a
 * request and the builders derived from it share those objects.
 */
package com.nd.smartcan.frame.smtDao;

import android.content.Context;

import org.json.JSONObject;

import java.util.List;
import java.util.UUID;

/**
 * An immutable DAO request: the api it belongs to (ns and name, which name its cache), the url
 * with ${name} placeholders filled from params, the headers, the body, and the extend info that
 * steers caching and paging ("member_id", "page", "pageSize", "lastSeq", "dbName", ...).
 */
public final class DaoRequest {

    private final Context context;
    private final String name;
    private final String ns;
    private final String url;
    private final String method;
    private final DaoHeader headers;
    private final DaoHeader params;
    private final DaoHeader extendInfo;
    private final DaoHeader encrypt;
    private final JSONObject body;
    private final String cacheMode;
    private final boolean network;
    private final int expireSecond;
    private final boolean languageSensitive;
    private final List<String> notCalculationUniquenessKeys;
    private final boolean sampled;
    private final String traceId;
    private final String spanId;

    DaoRequest(Builder builder) {
        this.context = builder.context;
        this.name = builder.name;
        this.ns = builder.ns;
        this.url = builder.url;
        this.method = builder.method;
        // DaoHeader copies the builder's pairs. Later edits to this builder, or to one made by
        // newBuilder, never change the headers, params, extend info or encrypt names of a request
        // already built.
        this.headers = builder.headers.build();
        this.params = builder.params.build();
        this.extendInfo = builder.extendInfo.build();
        this.encrypt = builder.encrypt.build();
        this.body = builder.body;
        this.cacheMode = builder.cacheMode;
        this.network = builder.network;
        this.expireSecond = builder.expireSecond;
        this.languageSensitive = builder.languageSensitive;
        this.notCalculationUniquenessKeys = builder.notCalculationUniquenessKeys;
        this.sampled = builder.sampled;
        this.traceId = builder.traceId;
        this.spanId = builder.spanId;
    }

    public Context context() {
        return context;
    }

    public String name() {
        return name;
    }

    public String ns() {
        return ns;
    }

    public String url() {
        return url;
    }

    public String method() {
        return method;
    }

    public DaoHeader headers() {
        return headers;
    }

    public DaoHeader params() {
        return params;
    }

    public DaoHeader extendInfo() {
        return extendInfo;
    }

    /**
     * Names of the fields that the cache stores encrypted.
     */
    public DaoHeader encrypt() {
        return encrypt;
    }

    public JSONObject body() {
        return body;
    }

    /**
     * "list_mode", "detail_mode", or null for a request that is not cached.
     */
    public String cacheMode() {
        return cacheMode;
    }

    /**
     * True when the request must go to the server even if the cache holds its result.
     */
    public boolean network() {
        return network;
    }

    /**
     * Seconds a cached result stays fresh.
     */
    public int expireSecond() {
        return expireSecond;
    }

    public boolean languageSensitive() {
        return languageSensitive;
    }

    public List<String> notCalculationUniquenessKeys() {
        return notCalculationUniquenessKeys;
    }

    public boolean sampled() {
        return sampled;
    }

    public String traceId() {
        return traceId;
    }

    public String spanId() {
        return spanId;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public static final class Builder {
        Context context;
        String name;
        String ns;
        String url;
        /**
         * A new builder is a GET with no body until post, put, patch or delete is called.
         */
        String method = NewDaoConstants.GET;
        DaoHeader.Builder headers = new DaoHeader.Builder();
        DaoHeader.Builder params = new DaoHeader.Builder();
        DaoHeader.Builder extendInfo = new DaoHeader.Builder();
        DaoHeader.Builder encrypt = new DaoHeader.Builder();
        JSONObject body;
        String cacheMode;
        boolean network;
        int expireSecond;
        boolean languageSensitive;
        List<String> notCalculationUniquenessKeys;
        boolean sampled;
        String traceId;
        String spanId;

        public Builder(Context context, String name, String ns, String url) {
            this.context = context;
            this.name = name;
            this.ns = ns;
            this.url = url;
            // traceId is a random UUID string. spanId is the low 64 bits of a second random UUID
            // written in hex, up to 16 digits with no leading zeros: bits of -1 give
            // "ffffffffffffffff" and bits of 255 give "ff".
            this.traceId = UUID.randomUUID().toString();
            this.spanId = Long.toHexString(UUID.randomUUID().getLeastSignificantBits());
        }

        /**
         * Used by newBuilder. Each DaoHeader is turned back into a builder holding a copy of its
         * pairs, so changes made here leave the source request as it was.
         */
        Builder(DaoRequest request) {
            this.context = request.context;
            this.name = request.name;
            this.ns = request.ns;
            this.url = request.url;
            this.method = request.method;
            this.headers = request.headers.newBuilder();
            this.params = request.params.newBuilder();
            this.extendInfo = request.extendInfo.newBuilder();
            this.encrypt = request.encrypt.newBuilder();
            this.body = request.body;
            this.cacheMode = request.cacheMode;
            this.network = request.network;
            this.expireSecond = request.expireSecond;
            this.languageSensitive = request.languageSensitive;
            this.notCalculationUniquenessKeys = request.notCalculationUniquenessKeys;
            this.sampled = request.sampled;
            this.traceId = request.traceId;
            this.spanId = request.spanId;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * Replaces all headers.
         */
        public Builder headers(DaoHeader headers) {
            // The builder is made from the given DaoHeader, so every earlier header is dropped.
            // Later edits here do not touch the argument.
            this.headers = headers.newBuilder();
            return this;
        }

        /**
         * This uses set, so the name keeps only this value, and a null value removes the param.
         */
        public Builder param(String name, String value) {
            params.set(name, value);
            return this;
        }

        /**
         * Sets each of the given params over the current ones.
         */
        public Builder params(DaoHeader params) {
            // Names found only in the current params stay, and names in both take the argument's
            // value. A name repeated in the argument collapses to its last value. For example,
            // current {a=1, b=2} with given {b=3, c=4} gives {a=1, b=3, c=4}.
            for (String name : params.names()) {
                this.params.set(name, params.get(name));
            }
            return this;
        }

        /**
         * This replaces every pair with the name. Reads use the last pair, so after
         * addExtendInfo("page", "1") and addExtendInfo("page", "2"), get("page") returns "2".
         */
        public Builder extendInfo(String name, String value) {
            extendInfo.set(name, value);
            return this;
        }

        /**
         * Earlier pairs with the name stay and still count in size(), though get and map return
         * only the last value.
         */
        public Builder addExtendInfo(String name, String value) {
            extendInfo.add(name, value);
            return this;
        }

        /**
         * A non-null mode makes DaoCall compute the unique key and add the cache steps. Null skips
         * caching.
         */
        public Builder cacheMode(String cacheMode) {
            this.cacheMode = cacheMode;
            return this;
        }

        public Builder setNetwork(boolean network) {
            this.network = network;
            return this;
        }

        public Builder expireSecond(int expireSecond) {
            this.expireSecond = expireSecond;
            return this;
        }

        public Builder post(JSONObject body) {
            return method(NewDaoConstants.POST, body);
        }

        public Builder put(JSONObject body) {
            return method(NewDaoConstants.PUT, body);
        }

        public Builder patch(JSONObject body) {
            return method(NewDaoConstants.PATCH, body);
        }

        public Builder delete(JSONObject body) {
            return method(NewDaoConstants.DELETE, body);
        }

        public Builder delete() {
            return method(NewDaoConstants.DELETE, null);
        }

        /**
         * Every verb method sets method and body together, so delete() also drops a body set by an
         * earlier post.
         */
        private Builder method(String method, JSONObject body) {
            this.method = method;
            this.body = body;
            return this;
        }

        /**
         * build may be called more than once. Each call freezes the builder's current pairs into
         * new DaoHeaders, so separately built requests do not share them.
         */
        public DaoRequest build() {
            return new DaoRequest(this);
        }
    }
}
