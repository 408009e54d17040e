/*
 * Jackson maps the content server's token response onto this bean. The nested data object fills
 * DataBean through the @JsonProperty names, and unknown fields are ignored at both levels. There
 * are only getters, so the values come from deserialization.
 */
package com.nd.apm.cs.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.torsavio.smartbaseutils.net.bean.MarsNetEntity;

/**
 * The upload token of the content server: where to upload and with which token and policy.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetTokenEntity extends MarsNetEntity {
    @JsonProperty("data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DataBean {
        @JsonProperty("server")
        private String server;
        @JsonProperty("token")
        private String token;
        @JsonProperty("policy")
        private String policy;
        /**
         * The JSON key is date_time and the value is kept as a raw string; it is not parsed into a
         * date here.
         */
        @JsonProperty("date_time")
        private String date_time;
        @JsonProperty("path")
        private String path;

        public String getServer() {
            return server;
        }

        public String getToken() {
            return token;
        }

        public String getPolicy() {
            return policy;
        }

        public String getDate_time() {
            return date_time;
        }

        public String getPath() {
            return path;
        }
    }
}
