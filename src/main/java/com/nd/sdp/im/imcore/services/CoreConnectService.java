/*
 * Starts and stops the IM connection and reports its current IMConnectionLayerStatus.
 */
package com.nd.sdp.im.imcore.services;

import com.nd.sdp.im.transportlayer.enumConst.IMConnectionLayerStatus;

/**
 * Connect相关服务
 */
public interface CoreConnectService {

    void startIM();

    void stopIM();

    IMConnectionLayerStatus getConnectionStatus();
}
