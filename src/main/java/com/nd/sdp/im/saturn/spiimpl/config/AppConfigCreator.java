package com.nd.sdp.im.saturn.spiimpl.config;

import com.nd.sdp.android.proxylayer.Sortable;

/**
 * AppConfig提供者
 */

public interface AppConfigCreator extends Sortable {
    /**
     * 获取AppConfig对象
     * @return AppConfig对象
     */
    AppConfig getAppConfig();
}
