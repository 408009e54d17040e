/*
 * Holds the APM settings: report server, app id, user id, sync mode, debug flag, custom DNS, block
 * threshold, which network libraries to record, and the slow-database limit. Values are gathered
 * on the nested Builder and copied into the config by build(), which first fills a missing server,
 * uid or app id with a default. After that the config exposes getters, though the three library
 * flags and the database limit are public fields that callers may still change.
 */
package com.nd.apm;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.nd.apm.collect.IApmDns;

import java.util.UUID;

/**
 * APM 配置类
 */
public class PlutoApmConfig {
    // 服务响应延时 单位:ms
    private long blockThreshold = 5000L;

    private String serverHost;
    private String appID;
    private String uid;

    private boolean isMobileSync;
    private boolean debug;
    private IApmDns dns = null;
    public boolean urlConnectionEnable = true;
    public boolean httpClientEnable = true;
    public boolean okHttpEnable = true;

    /**
     * Slow SQL threshold in ms; the constructor copies it from the static Builder field, so it
     * takes whatever value was last set through any builder.
     */
    public long databaseExecuteLimitMillis = 500;

    private PlutoApmConfig() {
    }

    private PlutoApmConfig(Builder builder) {
        this.uid = builder.uid;
        this.serverHost = builder.serverHost;
        this.appID = builder.appID;
        this.isMobileSync = builder.isMobileSync;
        this.blockThreshold = builder.blockThreshold;
        this.debug = builder.debug;
        this.dns = builder.dns;

        this.urlConnectionEnable = builder.urlConnectionEnable;
        this.httpClientEnable = builder.httpClientEnable;
        this.okHttpEnable = builder.okHttpEnable;
        // Read through the class rather than the builder instance, because the field is static.
        this.databaseExecuteLimitMillis = Builder.databaseExecuteLimitMillis;
    }

    public String getServerHost() {
        return serverHost;
    }

    public String getAppID() {
        return appID;
    }

    /**
     * Never returns null: a null or empty uid comes back as "".
     */
    public String getUid() {
        return TextUtils.isEmpty(uid) ? "" : uid;
    }

    public boolean isMobileSync() {
        return isMobileSync;
    }

    public boolean isDebug() {
        return debug;
    }

    public IApmDns getDns() {
        return dns;
    }

    public long getBlockThreshold() {
        return blockThreshold;
    }

    public boolean isUrlConnectionEnable() {
        return urlConnectionEnable;
    }

    public boolean isHttpClientEnable() {
        return httpClientEnable;
    }

    public boolean isOkHttpEnable() {
        return okHttpEnable;
    }

    public long getDatabaseExecuteLimitMillis() {
        return databaseExecuteLimitMillis;
    }

    /**
     * True only when serverHost is empty; configs made by build() always have a host, so for them
     * this returns false. The log note goes through MafLog.log and so appears only in debug mode.
     */
    @JsonIgnoreProperties
    public boolean isEmpty() {
        boolean empty = TextUtils.isEmpty(serverHost);
        if (empty) {
            MafLog.log("PlutoApmConfig is incorrect");
        }
        return empty;
    }

    /**
     * Most setters return the builder for chaining; setDebug and dns return void, so they must be
     * called as separate statements.
     */
    public static class Builder {
        private String uid;
        private String serverHost;
        private String appID;
        private boolean debug;
        private boolean isMobileSync = false;
        private IApmDns dns;
        private long blockThreshold = 5000L;
        private boolean urlConnectionEnable = true;
        private boolean httpClientEnable = true;
        private boolean okHttpEnable = true;
        /**
         * Both fields are static, so setting them on one builder changes them for every builder;
         * databaseEnable is not copied into the config.
         */
        public static boolean databaseEnable = true;
        public static long databaseExecuteLimitMillis = 500;

        public Builder() {
        }

        /**
         * sets apm uid
         *
         * @param uid
         * @return
         */
        public Builder uid(String uid) {
            this.uid = uid;
            return this;
        }

        /**
         * sets apm server address
         *
         * @param serverHost
         * @return
         */
        public Builder server(String serverHost) {
            this.serverHost = serverHost;
            return this;
        }

        /**
         * sets apm safe online appid
         *
         * @param appid
         * @return
         */
        public Builder appid(String appid) {
            this.appID = appid;
            return this;
        }

        /**
         * sets apm sync data to realtime server or not，true for real time
         *
         * @param isMobileSync
         * @return
         */
        public Builder isMobileSync(boolean isMobileSync) {
            this.isMobileSync = isMobileSync;
            return this;
        }

        /**
         * sets block service request and main thread block threshold time, unit:ms
         *
         * @param blockThreshold
         * @return
         */
        public Builder blockThreshold(long blockThreshold) {
            this.blockThreshold = blockThreshold;
            return this;
        }

        /**
         * @param debug true to debug
         */
        public void setDebug(boolean debug) {
            this.debug = debug;
        }

        /**
         * custom dns to resolve network logs
         *
         * @param dns
         */
        public void dns(IApmDns dns) {
            this.dns = dns;
        }

        /**
         * enable urlconnecion network log
         */
        public Builder urlConnectionEnable(boolean enable) {
            urlConnectionEnable = enable;
            return this;
        }

        /**
         * enable httpclient network log
         */
        public Builder httpClientEnable(boolean enable) {
            httpClientEnable = enable;
            return this;
        }

        /**
         * enable okhttp network log
         */
        public Builder okHttpEnable(boolean enable) {
            okHttpEnable = enable;
            return this;
        }

        /**
         * @param databaseExecuteLimitMillis
         * @return
         */
        public Builder databaseExecuteLimitMillis(long databaseExecuteLimitMillis) {
            // Assigns the static field through this, so the value is shared by all builders.
            this.databaseExecuteLimitMillis = databaseExecuteLimitMillis;
            return this;
        }

        /**
         * enable database execute sql logs
         *
         * @param enable
         * @return
         */
        public Builder databaseEnable(boolean enable) {
            databaseEnable = enable;
            return this;
        }

        /**
         * build config
         *
         * @return
         */
        public PlutoApmConfig build() {
            // An empty server falls back to the built-in report address; a missing uid becomes a
            // random UUID string; a null or empty app id becomes "", so getAppID never returns
            // null for built configs.
            if (TextUtils.isEmpty(serverHost)) {
                server("https://report-collection.example/v1");
            }
            if (TextUtils.isEmpty(uid)) {
                uid = String.valueOf(UUID.randomUUID());
            }
            if (TextUtils.isEmpty(appID)) {
                appID = "";
            }
            return new PlutoApmConfig(this);
        }
    }
}
