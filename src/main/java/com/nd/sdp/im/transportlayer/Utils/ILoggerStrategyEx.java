package com.nd.sdp.im.transportlayer.Utils;

import com.nd.smartcan.commons.util.logger.ILoggerStrategy;

/**
 * A logging strategy that buffers its output and can be asked to write the buffer out.
 */
public interface ILoggerStrategyEx extends ILoggerStrategy {

    void refreshBuffer();
}
