/*
 * Holds service addresses and LBS settings as a string map under fixed property names, built
 * through Builder's chained setters. build hands the builder's own map to the new AppConfig
 * without copying it, so the builder and the config share the same entries. SaturnIM.addAppConfig
 * uses isEmpty to reject a config that lacks the core API URL, LBS host or LBS port.
 * AppFactoryConfig reads values by key through getProperty.
 */
package com.nd.sdp.im.saturn.spiimpl.config;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用配置对象, 请使用AppConfig.Builder新建AppConfig对象
 * 包含需要使用到的接口地址
 */

public class AppConfig {
    /**
     * These key strings are also the names AppFactoryConfig looks up, so changing a value changes
     * which requested name resolves to that entry.
     */
    private static final String PROPERTY_AGENT_URL = "AGENT_URL";
    private static final String PROPERTY_AGENT_AVATAR_SERVICE = "AGENT_AVATAR_SERVICE";
    //APP menu
    private static final String PROPERTY_CORE_TOOLS_URL = "APP_MENU_URL";
    //是：im-sdk 接口
    private static final String PROPERTY_IM_CORE_API_URL = "IM_CORE_API";
    private static final String PROPERTY_ENTITY_GROUP_URL = "ENTITY_GROUP_URL";
    //历史消息
    private static final String PROPERTY_HISTORY_MSG_URL = "HISTORY_MSG_URL";
    //是：im LBS 分配服务器地址,端口
    private static final String PROPERTY_IM_LBS_HOST = "IM_LBS_HOST";
    private static final String PROPERTY_IM_LBS_HOST_PORT = "IM_LBS_HOST_PORT";
    private static final String PROPERTY_IM_CONV_FILE_URL = "IM_CONV_FILE_URL";
    //chat service
    private static final String PROPERTY_IM_CHAT_SERVICE = "IM_CHAT_SERVICE";
    /**
     * 配置的接口集合
     */
    public Map<String, String> configs;

    private AppConfig(Builder builder) {
        configs = builder.configs;
    }

    /**
     * Returns null for an absent key; AppFactoryConfig treats that as a signal to use its default.
     */
    public String getProperty(String key) {
        return configs.get(key);
    }

    public static Builder newAppConfig() {
        return new Builder();
    }

    /**
     * 是否缺少必需的配置项
     */
    public boolean isEmpty() {
        // Checks only that keys are present: a key stored with a null or empty value still counts.
        // For example, after imLbsPort(null) the port check still passes.
        if (!configs.containsKey(PROPERTY_IM_CORE_API_URL)){
            return true;
        }

        if (!configs.containsKey(PROPERTY_IM_LBS_HOST)){
            return true;
        }

        if (!configs.containsKey(PROPERTY_IM_LBS_HOST_PORT)){
            return true;
        }

        return false;
    }

    /**
     * AppConfig构造类
     */
    public static final class Builder {
        /**
         * Each Builder starts with its own HashMap, which build passes on to the resulting
         * AppConfig.
         */
        private Map<String, String> configs = new HashMap<>();

        private Builder() {
        }

        public Builder agentUrl(String url) {
            configs.put(PROPERTY_AGENT_URL, url);
            return this;
        }

        public Builder agentAvatar(String url) {
            configs.put(PROPERTY_AGENT_AVATAR_SERVICE, url);
            return this;
        }

        public Builder coreToolsUrl(String url) {
            configs.put(PROPERTY_CORE_TOOLS_URL, url);
            return this;
        }

        public Builder imCoreApiUrl(String url) {
            configs.put(PROPERTY_IM_CORE_API_URL, url);
            return this;
        }

        public Builder entityGroupUrl(String url) {
            configs.put(PROPERTY_ENTITY_GROUP_URL, url);
            return this;
        }

        public Builder historyMsgUrl(String url) {
            configs.put(PROPERTY_HISTORY_MSG_URL, url);
            return this;
        }

        public Builder imLbsHost(String url) {
            configs.put(PROPERTY_IM_LBS_HOST, url);
            return this;
        }


        /**
         * The port is stored as a string like every other entry, with no numeric parsing here.
         */
        public Builder imLbsPort(String url) {
            configs.put(PROPERTY_IM_LBS_HOST_PORT, url);
            return this;
        }

        public Builder imConvFileUrl(String url) {
            configs.put(PROPERTY_IM_CONV_FILE_URL, url);
            return this;
        }

        public Builder imChatService(String url) {
            configs.put(PROPERTY_IM_CHAT_SERVICE, url);
            return this;
        }

        public AppConfig build() {
            return new AppConfig(this);
        }

        /**
         * Replaces the whole map, which drops entries set earlier on this builder. Setters called
         * afterwards write into the supplied map itself.
         */
        public Builder configs(Map<String, String> configs) {
            this.configs = configs;
            return this;
        }
    }
}
