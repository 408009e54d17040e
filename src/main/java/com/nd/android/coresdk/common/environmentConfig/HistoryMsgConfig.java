/*
 * Lazily resolves the history message service address from HISTORY_MSG_URL, caching it statically
 * and falling back to defaultHistoryMsgService when the setting is empty.
 */
package com.nd.android.coresdk.common.environmentConfig;

import android.text.TextUtils;

public final class HistoryMsgConfig {

    private static String defaultHistoryMsgService = "https://im-message-search.example/v2.0/";
    private static String historyMsgService;

    /**
     * 获取历史消息服务地址
     */
    public static String getHistoryMsgService() {
        // The lookup happens only while the cache is null or empty; later calls return the cached
        // string.
        if (TextUtils.isEmpty(historyMsgService)) {
            historyMsgService = IMConfigManager.getConfig("HISTORY_MSG_URL");
            if (TextUtils.isEmpty(historyMsgService)) {
                historyMsgService = defaultHistoryMsgService;
            }
        }
        return historyMsgService;
    }
}
