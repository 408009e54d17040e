package com.nd.sdp.im.imcore.services;

import com.nd.sdp.im.imcore.callback.ICommonCallback;

/**
 * CoreCallback 服务
 */
public interface CoreCallbackService {

    <T extends ICommonCallback> void addCallback(T callback);

    <T extends ICommonCallback> void removeCallback(T callback);
}
