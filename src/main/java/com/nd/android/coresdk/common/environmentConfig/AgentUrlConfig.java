/*
 * Resolves the agent API address and the avatar service name from the coresdk config, caching each
 * in a static field and falling back to a built-in value.
 */
package com.nd.android.coresdk.common.environmentConfig;

import android.text.TextUtils;

public class AgentUrlConfig {
    private static String agentUrl;
    private static String avatarService;

    public static String getAgentUrl() {
        // Only an empty cache triggers a lookup, so after the first call the cached value is
        // reused and later config changes go unseen.
        if (TextUtils.isEmpty(agentUrl)) {
            agentUrl = IMConfigManager.getConfig("AGENT_URL");
            if (TextUtils.isEmpty(agentUrl)) {
                agentUrl = "https://im-agent.example/v0.2/api";
            }
        }

        return agentUrl;
    }

    public static String getAvatarService() {
        if (TextUtils.isEmpty(avatarService)) {
            avatarService = IMConfigManager.getConfig("AGENT_AVATAR_SERVICE");
            if (TextUtils.isEmpty(avatarService)) {
                avatarService = "product_content_im_agent_avata";
            }
        }

        return avatarService;
    }
}
