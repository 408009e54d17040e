/*
 * Supplies whatever config SaturnIM holds at each call, so the result is null before addAppConfig
 * runs and after destroy.
 */
package com.nd.sdp.im.saturn.spiimpl.config;

import com.nd.sdp.im.saturn.SaturnIM;
import com.nd.sdp.im.saturn.spiimpl.Constant;

/**
 * AppConfig提供者
 */

public class AppConfigCreatorImpl implements AppConfigCreator {

    @Override
    public AppConfig getAppConfig() {
        return SaturnIM.getConfig();
    }

    @Override
    public int getPriority() {
        return Constant.SATURN_SPI_PRIORITY;
    }
}
